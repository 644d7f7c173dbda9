/*
 * Shows the signed-in doctor's membership in two zones as toggle icons and lets the doctor switch
 * each one. The "num" extra picks the mode: "0" shows the 加入专区 title and the tv_click button.
 * getData fetches the doctor record through ExDoctorBean.getDatas, stores the first entry in
 * PreferenceMap, reads it back into user and draws the icons with show. Tapping a row flips one
 * state string and sends both states with MessageBean.update, whose success calls getData again to
 * redraw. tv_click requests DOCTORINFORMATIONF and, when ret is "success", opens
 * AttestationActivity.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.DoctorinformationFBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class EntryArea extends BaseActivity implements View.OnClickListener{

    private ImageView imageView1,imageView2;
    private UserBean user;
    /**
     * Mode from the "num" extra; "0" means joining mode, anything else plain zone mode. A missing
     * extra makes the equals call in initView throw.
     */
    private String num;
    @Override
    public int getLayout() {
        return R.layout.activity_entry_area;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void initView() {
        user = new PreferenceMap(this).getUser();
        num = getIntent().getStringExtra("num");
        if(num.equals("0")){
            headerLayout.showTitle("加入专区");
        }else {
            headerLayout.showTitle("专区");
        }


        headerLayout.showColocrs(R.color.themeColor);

        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView tv_click = findViewById(R.id.tv_click);
        if(num.equals("0")){
            tv_click.setVisibility(View.VISIBLE);
        }else {
            tv_click.setVisibility(View.GONE);
        }
        tv_click.setOnClickListener(this);

        ConstraintLayout cl_click_01 = findViewById(R.id.cl_click_01);
        cl_click_01.setOnClickListener(this);
        imageView1 = findViewById(R.id.imageView1);

        ConstraintLayout cl_click_02 = findViewById(R.id.cl_click_02);
        cl_click_02.setOnClickListener(this);
        imageView2 = findViewById(R.id.imageView2);

        // The loading dialog opened here is closed by whichever getData callback runs.
        showLoads(this,"加载中");
        getData();
    }

    /**
     * 点击返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each icon shows selectss only when its state is exactly "1"; an empty value per
     * Utils.isEmpty, "0" or any other value shows not_selected.
     */
    private void show(UserBean user){
        if(Utils.isEmpty(user.getFamousdoctorstates())){
            imageView1.setImageResource(R.drawable.not_selected);
        }else {
            if(user.getFamousdoctorstates().equals("1")){
                imageView1.setImageResource(R.drawable.selectss);
            }else {
                imageView1.setImageResource(R.drawable.not_selected);
            }
        }

        if(Utils.isEmpty(user.getLeaguedoctorstates())){
            imageView2.setImageResource(R.drawable.not_selected);
        }else {
            if(user.getLeaguedoctorstates().equals("1")){
                imageView2.setImageResource(R.drawable.selectss);
            }else {
                imageView2.setImageResource(R.drawable.not_selected);
            }
        }
    }

    private void getData() {
        new ExDoctorBean().getDatas(user.getId(), new ICallBack() {
            @Override
            public void onSuccess(String result) {

                ExDoctorBean bean = new Gson().fromJson(result,ExDoctorBean.class);

                // Only the first list entry is used; an empty list leaves user and the icons as
                // they were, and only the dialog is closed.
                if(bean.getInfo().getList().size()>0){
                    new PreferenceMap(EntryArea.this).setUser(bean.getInfo().getList().get(0));
                    // User is read back from PreferenceMap instead of using the list entry
                    // directly, so the screen shows what was stored.
                    user = new PreferenceMap(EntryArea.this).getUser();
                    show(user);
                }

                dismiss();
            }

            @Override
            public void onError(String result) {
                Utils.toast(result);
                dismiss();
            }

            @Override
            public void onDropline(String result) {
                Utils.toast(result);
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each row toggles one state: empty or "0" becomes "1", anything else becomes "0".
        // Example: "1" becomes "0", and "2" also becomes "0".
        switch (v.getId()){
            case R.id.cl_click_01:
                if(Utils.isEmpty(user.getFamousdoctorstates())){
                    user.setFamousdoctorstates("1");
                }else {
                    if(user.getFamousdoctorstates().equals("0")){
                        user.setFamousdoctorstates("1");
                    }else {
                        user.setFamousdoctorstates("0");
                    }
                }
                // The new value is only in memory when sent. If the request fails it stays in
                // user, and the icon keeps the old look, because show runs only after getData.
                update(user);
                break;
                case R.id.cl_click_02:
                    if(Utils.isEmpty(user.getLeaguedoctorstates())){
                        user.setLeaguedoctorstates("1");
                    }else {
                        if(user.getLeaguedoctorstates().equals("0")){
                            user.setLeaguedoctorstates("1");
                        }else {
                            user.setLeaguedoctorstates("0");
                        }
                    }

                update(user);
                break;
                case R.id.tv_click:
                    // Utils.isNotFastClick gates the button so rapid repeated taps do not send
                    // repeated requests.
                    if(Utils.isNotFastClick()){
                        getDoctorinformationF("1");
                    }

                break;
        }
    }

    /**
     * Sends the id with both state strings, so the untouched zone's current value goes along with
     * the changed one.
     */
    public void update(UserBean user){

        new MessageBean().update(user.getId(), user.getLeaguedoctorstates(), user.getFamousdoctorstates(), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                Utils.toast(new Gson().fromJson(result,MessageBean.class).getMessage());
                // Refetches so the icons reflect the server's stored states; getData's own
                // callbacks also call dismiss.
                getData();
                dismiss();
            }

            @Override
            public void onError(String result) {
                Utils.toast(result);
                dismiss();
            }

            @Override
            public void onDropline(String result) {
                Utils.toast(result);
                dismiss();
            }
        });
    }

    /**
     * 请求医生信息，成功后打开认证页面
     */
    private void getDoctorinformationF(String openAttestation) {
        // The request is tagged with this activity and uses a fixed cache key.
        PostRequest request = OkGo.post(Contains.DOCTORINFORMATIONF)//
                .tag(this)//
                .cacheKey("cachePostKey")//
                .cacheMode(CacheMode.DEFAULT);

        // Page and count are sent empty; only doctorid selects the record.
        request.params("page","");
        request.params("count","");
        request.params("doctorid",user.getId());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
               DoctorinformationFBean bean = new Gson().fromJson(s,DoctorinformationFBean.class);
                // The literal is compared first, so a null ret takes the else branch instead of
                // throwing.
                if("success".equals(bean.getRet())){
                    // Only "1" opens the attestation screen, passing num "0". Other values
                    // just check the response.
                    if(openAttestation.equals("1")){
                        Intent intent = new Intent(EntryArea.this, AttestationActivity.class);
                        intent.putExtra("num","0");
                        startActivityForResult(intent,0);
                    }

                }else {
                    Utils.toast(bean.getMessage());
                }
                dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Any network failure gives the same fixed toast, whatever the exception.
                super.onError(call, response, e);
                Utils.toast("网络连接失败");
                dismiss();
            }

        });

    }
}
