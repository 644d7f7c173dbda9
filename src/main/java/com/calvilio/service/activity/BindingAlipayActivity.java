/*
 * Lists the user's withdrawal accounts from the server; a tap saves the chosen account in
 * PreferenceMap and closes the screen, and a long press asks for confirmation before deleting. The
 * add button opens AddThePresentAccountActivity for a result, and a RESULT_OK reply reloads the
 * list. getData is the single refresh path: it refills the shared list, switches between the list
 * and the empty view, notifies the adapter and dismisses the loading dialog, and deletion also
 * ends by calling it.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.calvilio.service.R;
import com.calvilio.service.adapter.BindingAlipayAdapter;
import com.calvilio.service.bean.AccountFBDBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现账户列表
 */

public class BindingAlipayActivity extends BaseActivity {
    private ListView content_view;
    private BindingAlipayAdapter adapter;
    private LinearLayout no_data;
    /**
     * The adapter receives this same list object, so getData refills it in place with clear and
     * addAll instead of replacing it.
     */
    private List<AccountFBDBean> list=new ArrayList<>();
    @Override
    public int getLayout() {
        return R.layout.activity_binding_alipay;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("提现账户");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        headerLayout.showRightImageButton(R.drawable.add, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BindingAlipayActivity.this,AddThePresentAccountActivity.class);
                // Request code 0 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,0);
            }
        });
        ImageView iv_no_orders = findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无提现账户");
        content_view = findViewById(R.id.content_view);
        adapter = new BindingAlipayAdapter(this,list,R.layout.item_binding_alipay);
        content_view.setAdapter(adapter);
        no_data = findViewById(R.id.no_data);
        // Both views stay hidden until the first getData response decides which one to show.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        // Every getData callback dismisses this dialog.
        showLoads(this,"加载中");
        getData();
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AccountFBDBean accountFBDBean = list.get(position);
                    new PreferenceMap(BindingAlipayActivity.this).setAccountFBD(accountFBDBean);
                    finish();
            }
        });

        content_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final SweetAlertDialog sad = new SweetAlertDialog(BindingAlipayActivity.this, SweetAlertDialog.WARNING_TYPE);
                sad.setTitleText("是否删除");
                sad.setConfirmText("确认");
                sad.setCancelText("取消");
                sad.setCanceledOnTouchOutside(false);
                sad.show();
                sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sad.dismiss();
                    }
                });
                sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AccountFBDBean account = list.get(position);
                        AccountFBDBean saved = new PreferenceMap(BindingAlipayActivity.this).getAccountFBD();
                        // Matched by account id; if the deleted account is the saved selection, an
                        // empty bean replaces it.
                        if(account.getId().equals(saved.getId())){
                            new PreferenceMap(BindingAlipayActivity.this).setAccountFBD(new AccountFBDBean());
                        }
                        getdelete(account.getId());
                        sad.dismiss();
                    }
                });
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen or any other request code leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 0){
            getData();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    private void getData(){
        new AccountFBDBean().getAccountFBD(new PreferenceMap(this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String string) {
                AccountFBDBean adb = new Gson().fromJson(string,AccountFBDBean.class);
                // If ret is not "success" the list keeps its previous contents, and the visibility
                // check below runs on those.
                if("success".equals(adb.getRet())){
                    list.clear();
                    list.addAll(adb.getInfo());
                }
                if(list.size() > 0){
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                }else{
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                // Shows the empty view, though the list and adapter keep their old contents.
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    /**
     * Sends the delete, shows the server message and reloads through getData, whose own callbacks
     * dismiss the loading dialog again.
     */
    public void getdelete(String id){
        new AccountFBDBean().getdelete(id, new ICallBack() {
            @Override
            public void onSuccess(String string) {
                MessageBean mb = new Gson().fromJson(string, MessageBean.class);
                Utils.toast(mb.getMessage());

                getData();

                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }
}
