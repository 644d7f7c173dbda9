/*
 * Builds a rounded white dialog entirely in code: a circular icon for the success or warning type,
 * a centered title, a single-line text field shown only for the input type, and a row holding
 * cancel and confirm buttons. The setters return the dialog, so callers can chain them before
 * show(). A button click goes to its registered listener, which then decides whether to dismiss;
 * with no listener, the dialog dismisses itself. The cancel button starts hidden and appears only
 * after showCancelButton(true).
 */
package com.obrobex.currencyframe.view.sdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：类型2成功、3警告、5带输入框（edit()取输入内容）；标题、确定/取消按钮
 */
public class SweetAlertDialog extends Dialog {
    /**
     * Values accepted as alertType. Any other value gets no icon and no visible text field, only
     * the title and the buttons.
     */
    private static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    private static final int INPUT_TYPE = 5;

    private final TextView titleView;
    private final EditText editText;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * Both listeners are null until set. A null listener makes its button simply dismiss the
     * dialog.
     */
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Android requires requestWindowFeature before setContentView (done at the end of this
        // constructor), or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the rounded drawable of root shows, so
            // the corners are not covered by the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.setBackground(round(Color.WHITE, 8));

        // The icon is a 60dp text glyph inside an oval ring. Glyph and ring use the same color,
        // chosen by type.
        if (alertType == SUCCESS_TYPE || alertType == WARNING_TYPE) {
            boolean success = alertType == SUCCESS_TYPE;
            TextView icon = new TextView(context);
            icon.setText(success ? "✓" : "!");
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            icon.setTextColor(success ? 0xFFA5DC86 : 0xFFF8BB86);
            icon.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(dp(3), success ? 0xFFA5DC86 : 0xFFF8BB86);
            icon.setBackground(circle);
            // Equal width and height make the oval drawable a circle.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(60), dp(60));
            lp.bottomMargin = dp(12);
            root.addView(icon, lp);
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF575757);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The field is always created, so edit() and inputType() work for every type. GONE hides
        // it and also takes up no space.
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        elp.topMargin = dp(12);
        root.addView(editText, elp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.topMargin = dp(20);
        root.addView(buttons, blp);
        // Cancel is added first, so it sits to the left of confirm.
        cancelButton = button(buttons, "取消", 0xFFD0D0D0);
        cancelButton.setVisibility(View.GONE);
        confirmButton = button(buttons, "确定", 0xFF8CD4F5);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    // Once a listener is set, the dialog does not dismiss itself; the listener
                    // must call dismiss() if it wants that.
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // The width is fixed at 280dp and the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A weight of 1 with a width of 0 makes the visible buttons split the row equally. While
     * cancel is GONE, confirm takes the full width minus its 6dp side margins.
     */
    private TextView button(LinearLayout parent, String text, int color) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dp(8), dp(10), dp(8), dp(10));
        b.setBackground(round(color, 4));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = lp.rightMargin = dp(6);
        parent.addView(b, lp);
        return b;
    }

    private GradientDrawable round(int color, int radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(radiusDp));
        return d;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 3dp gives 4.5 +
     * 0.5 = 5px and 20dp gives 30.5, truncated to 30px.
     */
    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    // 输入框类型：true数字，false普通文本
    public SweetAlertDialog inputType(boolean number) {
        // Only the input class is set, which replaces any earlier type flags.
        editText.setInputType(number ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        return this;
    }

    // 输入框内容
    public String edit() {
        // Leading and trailing spaces are removed, so input made only of spaces comes back as an
        // empty string.
        return editText.getText().toString().trim();
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
