/*
 * Lets the signed-in user create a group chat by giving a required name and an optional
 * description, then posting both to the Contains.HGROUPS endpoint. The header's right button
 * checks the trimmed name. It then reads the user's id, photo and doctor name from PreferenceMap
 * and passes them to NextStep with an empty group id. Two text watchers keep the UI in step with
 * typing: the name field toggles a clear icon, and the description field drives a live character
 * counter. The server reply is parsed as a MessageBean, and its ret value decides between
 * Utils.setResult and a toast of the server message.
 */
package com.calvilio.service.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 创建用户群聊
 */


public class EstablishUserGroupChatActivity extends BaseActivity {
    private EditText et_name;
    private ImageView iv_tj_delete_group_chat;
    private EditText et_data;
    private TextView tv_count;


    @Override
    public int getLayout() {
        return R.layout.activity_establish_user_group_chat;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("创建群组");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(EstablishUserGroupChatActivity.this);
                finish();
            }
        });
        headerLayout.showRightTextButton2("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the check, so a name of only spaces is rejected here.
                // The description has no check and may be sent empty.
                if(Utils.isEmpty(et_name.getEditableText().toString().trim())){
                    Utils.toast("请输入群聊名称");
                    return;
                }

                // Both texts are trimmed again at send time. A separate PreferenceMap is built for
                // each of the three stored values.
                NextStep("", et_name.getEditableText().toString().trim(), et_data.getEditableText().toString().trim(), new PreferenceMap(EstablishUserGroupChatActivity.this).getId(), new PreferenceMap(EstablishUserGroupChatActivity.this).getPhoto(), new PreferenceMap(EstablishUserGroupChatActivity.this).getDoctorname());
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        iv_tj_delete_group_chat = (ImageView) findViewById(R.id.iv_tj_delete_group_chat);
        //编辑框
        et_name.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while Utils.isEmpty reports text in the name field.
                // Any other case hides it.
                if (!Utils.isEmpty(editable.toString())) {
                    if (editable.toString().length() > 0) {
                        iv_tj_delete_group_chat.setVisibility(View.VISIBLE);
                    } else {
                        iv_tj_delete_group_chat.setVisibility(View.GONE);
                    }
                } else {
                    iv_tj_delete_group_chat.setVisibility(View.GONE);
                }
            }
        });
        iv_tj_delete_group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged again, and that call hides the clear
                // icon.
                et_name.setText("");
            }
        });
        et_data = (EditText) findViewById(R.id.et_data);
        tv_count = (TextView) findViewById(R.id.tv_count);
        //编辑框
        et_data.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!Utils.isEmpty(editable.toString())) {
                    if (editable.toString().length() > 0) {
                        // The counter shows the raw, untrimmed length. For example, typing "hi "
                        // shows 3 in blue, while NextStep sends the trimmed "hi".
                        tv_count.setTextColor(ctx.getResources().getColor(R.color.color_1296db));
                        tv_count.setText(String.valueOf(editable.length()));
                    } else {
                        // Gray "0" is the idle state, used whenever the description holds no text.
                        tv_count.setTextColor(ctx.getResources().getColor(R.color.light_gray));
                        tv_count.setText("0");
                    }
                } else {
                    tv_count.setTextColor(ctx.getResources().getColor(R.color.light_gray));
                    tv_count.setText("0");
                }
            }
        });
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key does the same as the header back button: it hides the
                // keyboard, then closes the screen.
                Utils.hideSoftInputView(EstablishUserGroupChatActivity.this);
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 创建群组
     */
    private void NextStep(String groupId, String title, String brief, String usrId, String photo, String name) {
        // The request is tagged with this activity and given a fixed cache key under OkGo's
        // DEFAULT cache mode. The parameter names carry the doctor's id, head photo and name, even
        // though the values are the stored user's own profile.
        OkGo.post(Contains.HGROUPS).tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("groupid", groupId)
                .params("title", title)
                .params("brief", brief)
                .params("doctorid", usrId)
                .params("doctorhead", photo)
                .params("doctorname", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a ret of exactly "success" counts as created. Comparing from the
                        // literal keeps a null ret from throwing.
                        MessageBean mbb = new Gson().fromJson(s, MessageBean.class);
                        if ("success".equals(mbb.getRet())) {
                            Utils.setResult(EstablishUserGroupChatActivity.this);
                        } else {
                            // When creation fails, the server's own message is shown and the
                            // screen stays open so the user can retry.
                            Utils.toast(mbb.getMessage());
                        }
                        // dismiss() runs after either branch, so it runs for every parsed reply.
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure shows a fixed "connection failed" toast instead of any
                        // server text.
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }
}
