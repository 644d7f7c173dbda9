/*
 * A feedback form with an email field and a text field. The submit button hides the keyboard and
 * validates in a fixed order: email present, email well formed by Utils.isEmail, then feedback
 * text present. Only the first failure is toasted. Valid input goes to MessageBean.addExFeeback
 * along with the stored user id. A success shows the server text and closes the screen, while a
 * failure shows the text and keeps the form open. Tapping the surrounding frame only hides the
 * keyboard.
 */
package com.calvilio.service.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

/**
 * 反馈中心
 */
public class FeedbackCenterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_edit;
    private EditText et_data;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback_center;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("反馈中心");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(FeedbackCenterActivity.this);
                finish();
            }
        });
        LinearLayout ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(this);
        et_edit = (EditText) findViewById(R.id.et_edit);
        et_data = (EditText) findViewById(R.id.et_data);
        TextView tv_bt_click = (TextView) findViewById(R.id.tv_bt_click);
        tv_bt_click.setOnClickListener(this);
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
                // Back hides the keyboard before finishing, matching the header back button.
                Utils.hideSoftInputView(FeedbackCenterActivity.this);
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the background frame dismiss the keyboard and nothing else.
            case R.id.ll_frame:
                Utils.hideSoftInputView(FeedbackCenterActivity.this);
                break;
            case R.id.tv_bt_click:
                Utils.hideSoftInputView(FeedbackCenterActivity.this);
                // The checks read the raw, untrimmed text, and each failing check returns before
                // any request is made.
                if (Utils.isEmpty(et_edit.getText().toString())) {
                    Utils.toast("邮箱不能为空");
                    return;
                }

                if (!Utils.isEmail(et_edit.getText().toString())) {
                    Utils.toast("请输入正确邮箱");
                    return;
                }

                if (Utils.isEmpty(et_data.getText().toString())) {
                    Utils.toast("反馈不能为空");
                    return;
                }

                if (!Utils.isEmpty(et_edit.getText().toString()) && !Utils.isEmpty(et_data.getText().toString())) {
                    // Id and title are sent empty. The feedback text goes in as content, the email
                    // as sub, and the stored user id as ex_id, all untrimmed.
                    addExFeeback("", "",et_data.getText().toString(),et_edit.getText().toString(), new PreferenceMap(FeedbackCenterActivity.this).getId());
                }
                break;
            default:
                break;
        }
    }

    public void addExFeeback(String id, String title, String content, String sub, String ex_id) {
        MessageBean mb = new MessageBean();
        mb.addExFeeback(id, title, content, sub, ex_id, new ICallBack() {
            @Override
            public void onSuccess(String json) {
                // The server's reply text is shown as is, and finish() closes the form only after
                // a success.
                Utils.toast(json);
                dismiss();
                finish();
            }

            @Override
            public void onError(String json) {
                // On error or a dropped connection the entered text stays in place so the user can
                // resend.
                Utils.toast(json);
                dismiss();
            }

            @Override
            public void onDropline(String json) {
                Utils.toast(json);
                dismiss();
            }
        });
    }
}
