/*
 * Lets the user change one field of the stored user profile. The field is chosen by the "title"
 * intent extra, which is one of seven Chinese labels. initView loads the user from PreferenceMap
 * and shows either et_text (name, age, unit, email) or et_data (brief, education, specialty),
 * filled with the current value. The 完成 button validates the text, writes it into the in-memory
 * user, and calls update, which sends the whole record through MessageBean.update. Success returns
 * RESULT_OK and closes the screen; an error or dropline reloads the user and keeps the screen
 * open.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.calvilio.service.R;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

public class EditUserActivity extends BaseActivity{

    /**
     * Single-line editor used for the name, age, unit and email labels.
     */
    private EditText et_text;
    /**
     * Editor used for the brief, education and specialty labels; only one of the two editors is
     * visible at a time.
     */
    private EditText et_data;
    /**
     * Working copy of the profile; the 完成 handler mutates it before sending, and the error
     * callbacks replace it.
     */
    private UserBean user;
    private LinearLayout ll_frame;
    /**
     * The label from the "title" extra; every branch in initView and the 完成 handler is chosen by
     * comparing against it.
     */
    private String type;

    @Override
    public int getLayout() {
        return R.layout.activity_edit_user;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    /**
     * 点击返回键关闭键盘关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here, not by the default, so the soft keyboard is hidden before finish;
        // super is not reached for this key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Utils.hideSoftInputView(this);
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        user = new PreferenceMap(this).getUser();
        // A "title" extra is required: without it type is null and the first type.equals call
        // throws.
        type = getIntent().getStringExtra("title");
        headerLayout.showTitle(type);

        headerLayout.showColocrs(R.color.themeColor);

        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(EditUserActivity.this);
                finish();
            }
        });

        // The label checks are separate ifs, not else-ifs, but type holds one string, so at most
        // one branch runs and each click makes at most one update call.
        headerLayout.showRightTextButton2("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("姓名")){
                    // The unchanged check runs before the empty check. Example: stored name 张三 and
                    // input 张三 gives 请输入新的姓名 and no request; input blank gives 请输入您的姓名.
                    if(et_text.getEditableText().toString().equals(user.getDoctorname())){
                        Utils.toast("请输入新的姓名");
                        return;
                    }
                    if(Utils.isEmpty(et_text.getEditableText().toString())){
                        Utils.toast("请输入您的姓名");
                        return;
                    }
                    // The setter changes the in-memory user before the request is sent. The copy
                    // held by PreferenceMap is not written here; a failed save reloads from it.
                    showLoads(EditUserActivity.this,"提交中");
                    user.setDoctorname(et_text.getEditableText().toString());
                    update(user);
                }
                // Age is kept as a String; the number input type set in initView only limits the
                // keyboard.
                if(type.equals("年龄")){
                    if(et_text.getEditableText().toString().equals(user.getAge())){
                        Utils.toast("请输入新的年龄");
                        return;
                    }
                    if(Utils.isEmpty(et_text.getEditableText().toString())){
                        Utils.toast("请输入年龄");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setAge(et_text.getEditableText().toString());
                    update(user);
                }
                // Same two checks as the name branch, applied to the hospital name.
                if(type.equals("单位")){
                    if(et_text.getEditableText().toString().equals(user.getHospitalname())){
                        Utils.toast("请输入新的单位");
                        return;
                    }
                    if(Utils.isEmpty(et_text.getEditableText().toString())){
                        Utils.toast("请输入单位");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setHospitalname(et_text.getEditableText().toString());
                    update(user);
                }
                if(type.equals("邮箱")){
                    if(et_text.getEditableText().toString().equals(user.getEmail())){
                        Utils.toast("请输入新的邮箱");
                        return;
                    }
                    if(Utils.isEmpty(et_text.getEditableText().toString())){
                        Utils.toast("请输入您的邮箱");
                        return;
                    }
                    // Email has a third check: the text must also pass Utils.isEmail before
                    // anything is sent.
                    if(!Utils.isEmail(et_text.getText().toString())){
                        Utils.toast("请输入正确邮箱");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setEmail(et_text.getEditableText().toString());
                    update(user);
                }
                // The last three labels read et_data instead of et_text, matching which editor
                // initView made visible.
                if(type.equals("简介")){
                    if(et_data.getEditableText().toString().equals(user.getBriefing())){
                        Utils.toast("请输入新的简介");
                        return;
                    }
                    if(Utils.isEmpty(et_data.getEditableText().toString())){
                        Utils.toast("请输入简介");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setBriefing(et_data.getEditableText().toString());
                    update(user);
                }
                if(type.equals("教育背景")){
                    if(et_data.getEditableText().toString().equals(user.getEducational())){
                        Utils.toast("请输入新的教育背景");
                        return;
                    }
                    if(Utils.isEmpty(et_data.getEditableText().toString())){
                        Utils.toast("请输入教育背景");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setEducational(et_data.getEditableText().toString());
                    update(user);
                }
                if(type.equals("擅长")){
                    if(et_data.getEditableText().toString().equals(user.getSpecialty())){
                        Utils.toast("请输入新的擅长");
                        return;
                    }
                    if(Utils.isEmpty(et_data.getEditableText().toString())){
                        Utils.toast("请输入擅长");
                        return;
                    }
                    showLoads(EditUserActivity.this,"提交中");
                    user.setSpecialty(et_data.getEditableText().toString());
                    update(user);
                }
            }
        });

        // Tapping the frame background hides the keyboard without leaving the screen.
        ll_frame = findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(EditUserActivity.this);
            }
        });

        et_text = findViewById(R.id.et_text);
        et_data = findViewById(R.id.et_data);

        // Each label shows its editor, fills it with the stored value and, for et_text, sets the
        // keyboard type; et_data keeps its layout input type. A label matching none of these
        // leaves both editors in their layout state.
        if(type.equals("姓名")){
            et_text.setVisibility(View.VISIBLE);
            et_text.setText(user.getDoctorname());
            et_text.setInputType(InputType.TYPE_CLASS_TEXT);
            et_data.setVisibility(View.GONE);
        }
        if(type.equals("年龄")){
            et_text.setVisibility(View.VISIBLE);
            et_text.setText(user.getAge());
            // TYPE_CLASS_NUMBER gives a digits keyboard for the age field.
            et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_data.setVisibility(View.GONE);
        }
        if(type.equals("邮箱")){
            et_text.setVisibility(View.VISIBLE);
            et_text.setText(user.getEmail());
            // Adds the email variation to a text class so the keyboard offers email keys.
            et_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            et_data.setVisibility(View.GONE);
        }
        if(type.equals("单位")){
            et_text.setVisibility(View.VISIBLE);
            et_text.setText(user.getHospitalname());
            et_text.setInputType(InputType.TYPE_CLASS_TEXT);
            et_data.setVisibility(View.GONE);
        }
        if(type.equals("简介")){
            et_text.setVisibility(View.GONE);
            et_data.setVisibility(View.VISIBLE);
            et_data.setText(user.getBriefing());
        }
        if(type.equals("教育背景")){
            et_text.setVisibility(View.GONE);
            et_data.setVisibility(View.VISIBLE);
            et_data.setText(user.getEducational());
        }
        if(type.equals("擅长")){
            et_text.setVisibility(View.GONE);
            et_data.setVisibility(View.VISIBLE);
            et_data.setText(user.getSpecialty());
        }
    }

    /**
     * Sends the complete user record, not only the edited field. Every other field goes back with
     * the value currently in user, and the arguments are positional, so their order must match
     * MessageBean.update's parameters.
     */
    public void update(UserBean user){
        new MessageBean().update(user.getDoctorname(),user.getProfessionalid(),user.getProfessionalname(),user.getHospitalid(),
                user.getHospitalname(),user.getSmalldepartmentid(),user.getSmalldepartmentname(),user.getBigdepartmentid(),user.getBigdepartmentname(),
                user.getSex(),user.getEmail(),user.getSpecialty(),user.getBriefing(),user.getEducational(),user.getPhoto(),
                user.getEmploymenttime(),user.getAge(),user.getId(),user.getRegistration_id(),user.getSetfriends(),user.getProfessional(),
                user.getSpecialities(),user.getRegistration_id2(), new ICallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Any onSuccess counts as saved: the body is parsed as MessageBean and
                        // only its message is shown.
                        Utils.toast(new Gson().fromJson(result,MessageBean.class).getMessage());
                        Intent intent = new Intent();
                        // RESULT_OK with an empty intent tells the starting screen that a save
                        // happened; the new value is not passed back in extras.
                        setResult(RESULT_OK, intent);
                        finish();
                        // Closes the loading dialog opened by showLoads in the 完成 handler.
                        dismiss();
                    }

                    @Override
                    public void onError(String result) {
                        // On failure the screen stays open with the typed text, and the in-memory
                        // user goes back to the stored one, so the user can press 完成 again.
                        EditUserActivity.this.user = new PreferenceMap(EditUserActivity.this).getUser();
                        Utils.toast(result);
                        dismiss();
                    }

                    @Override
                    public void onDropline(String result) {
                        // A dropped connection is handled like an error: reload the user, show the
                        // text, close the dialog.
                        EditUserActivity.this.user = new PreferenceMap(EditUserActivity.this).getUser();
                        Utils.toast(result);
                        dismiss();
                    }
                });
    }

}
