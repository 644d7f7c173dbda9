/*
 * Collects an account number and a holder name, checks that both are non-empty, and posts them
 * with the stored id to the server. The server's message is always toasted. On a success reply the
 * screen hides the keyboard, returns RESULT_OK to its caller and closes. A network error shows a
 * failure toast instead, and both paths end by calling the static dismiss.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class AddThePresentAccountActivity extends BaseActivity {

    private EditText et_alipay, et_name;
    private TextView tv_confirm;

    @Override
    public int getLayout() {
        return R.layout.activity_add_the_present_account;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("添加账户");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order, account first. If both are empty, only the
                // account message appears and no request is sent.
                if (Utils.isEmpty(et_alipay.getEditableText().toString())) {
                    Utils.toast("支付宝账号不能为空");
                    return;
                }
                if (Utils.isEmpty(et_name.getEditableText().toString())) {
                    Utils.toast("姓名不能为空");
                    return;
                }
                Confirm();
            }
        });
        // Tapping the surrounding frame hides the soft keyboard.
        LinearLayout ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(AddThePresentAccountActivity.this);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    /**
     * Sends a form POST tagged with this activity, with type fixed to "1" and phone sent empty.
     * The cache key is a constant, so every submission from here shares it.
     */
    private void Confirm() {
        OkGo.post(Contains.ACCOUNTSOI)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", new PreferenceMap(this).getId())
                .params("doctorname", et_name.getEditableText().toString())
                .params("accountnumber", et_alipay.getEditableText().toString())
                .params("type", "1")
                .params("phone", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The toast shows the reply's message whatever ret is, so failures also
                        // report the server's text.
                        MessageBean bean = new Gson().fromJson(s, MessageBean.class);
                        Utils.toast(bean.getMessage());
                        // Putting the literal first means a null ret counts as failure instead of
                        // throwing.
                        if ("success".equals(bean.getRet())) {
                            Utils.hideSoftInputView(AddThePresentAccountActivity.this);
                            Intent intent = new Intent();
                            // The Intent carries no extras, so the caller learns only that an
                            // account was added.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // Runs after every parsed reply, whether or not it succeeded.
                        AddThePresentAccountActivity.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport or HTTP failures land here, and they show a fixed message
                        // rather than the server's text.
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        AddThePresentAccountActivity.dismiss();
                    }
                });
    }
}
