/*
 * Collects the text of a new remark for the customer passed as the "Value" extra and posts it. The
 * "完成" button hides the keyboard, rejects blank text after trimming, shows a loading indicator and
 * calls getAdd. On success the screen sets RESULT_OK and finishes, which the caller uses to reload
 * its list. A live counter shows the length of what has been typed.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.DoctorrelationuserFBean;
import com.calvilio.service.bean.RemarksFBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

public class CustomerRemarkActivity extends BaseActivity {
    private EditText et_data;
    private TextView tv_count;
    private DoctorrelationuserFBean edbs;
    @Override
    public int getLayout() {
        return R.layout.activity_customer_remark;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the soft keyboard before this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        // The customer is read from the same "Value" extra the details screen sends; only its user
        // id is used, in getAdd.
        edbs = (DoctorrelationuserFBean) getIntent().getSerializableExtra("Value");
        headerLayout.showTitle("添加备注");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {   //ToBack键复位
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(CustomerRemarkActivity.this);
                finish();
            }
        });
        headerLayout.showRightTextButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(CustomerRemarkActivity.this);
                // Text is trimmed before the check and before sending, so input of only spaces is
                // rejected.
                if(Utils.isEmpty(et_data.getEditableText().toString().trim())){
                    Utils.toast("内容不能为空");
                    return;
                }
                showLoads(CustomerRemarkActivity.this, "添加中");
                getAdd(edbs.getUserid(),et_data.getEditableText().toString().trim());
            }
        });
        et_data = findViewById(R.id.et_data);
        tv_count = findViewById(R.id.tv_count);
        et_data.addTextChangedListener(new TextWatcher() {
            /**
             * 输入前确认执行该方法
             * @param s 改变前的内容
             * @param start 内容改变开始的位置
             * @param count 被改变的内容数量
             * @param after 改变后内容的数量
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            /**
             * 输入过程中执行该方法
             * @param s 改变后的内容
             * @param start 内容改变开始的位置
             * @param before 被改变内容原来的数量
             * @param count 添加内容的数量
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            /**
             * 输入结束执行该方法
             * @param s 改变后的内容
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces are included: "ab " shows 3 while only "ab"
                // would be sent.
                tv_count.setText(String.valueOf(s.toString().length()));
                Log.e("输入结束执行该方法", "输入结束");
            }
        });
    }
    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
    }
    /**
     * Posts the remark with the PreferenceMap id first and the given user id second. On success,
     * RESULT_OK with an empty intent tells the caller to reload. On failure the screen stays open
     * with the text kept, so the user can retry, and each path closes the loading indicator.
     */
    private void getAdd(String duserid,String data) {
        RemarksFBean remarksBean = new RemarksFBean();
        remarksBean.getAdd(new PreferenceMap(this).getId(),duserid,data,"","",new ICallBack() {
            @Override
            public void onSuccess(String respond) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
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
