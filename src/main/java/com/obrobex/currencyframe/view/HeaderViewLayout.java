/*
 * Builds a title bar entirely in code: a RelativeLayout holding a left icon button, a centered
 * single-line title, a right icon button and two right-aligned text buttons, the second with a
 * rounded white outline. Every button starts GONE and becomes visible only when its show method
 * sets its content and listener, so callers choose which controls appear. The three right-side
 * controls are aligned to the same edge with no rules relative to each other. Colors are passed as
 * resource ids and resolved through getResources(), and the status-bar variant reaches the hosting
 * Activity by unwrapping the view's Context.
 */
package com.obrobex.currencyframe.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左返回键、居中标题、右侧图片键和两种文字键，按钮默认隐藏
 */
public class HeaderViewLayout extends RelativeLayout {
    private final ImageView leftBtn;
    private final ImageView rightImageBtn;
    private final TextView titleView;
    private final TextView rightTextBtn;
    private final TextView rightTextBtn2;

    public HeaderViewLayout(Context context) {
        this(context, null);
    }

    public HeaderViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48dp value is only a minimum, so the bar can grow if a child needs more height.
        setMinimumHeight(dp(48));

        leftBtn = new ImageView(context);
        leftBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftBtn.setPadding(dp(14), dp(14), dp(14), dp(14));
        leftBtn.setVisibility(GONE);
        // This is a 48dp square touch target; the 14dp padding leaves a 20dp area, and
        // CENTER_INSIDE shrinks a larger icon to fit it but never enlarges a smaller one.
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftBtn, lp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // The 72dp side margins keep the centered title clear of the 48dp side buttons, and a long
        // title is cut with an ellipsis instead of running under them.
        lp.leftMargin = lp.rightMargin = dp(72);
        addView(titleView, lp);

        rightImageBtn = new ImageView(context);
        rightImageBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The 12dp padding leaves a 24dp icon area inside the 48dp square.
        rightImageBtn.setPadding(dp(12), dp(12), dp(12), dp(12));
        rightImageBtn.setVisibility(GONE);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImageBtn, lp);

        // rightText already adds the view to this layout, so only the padding is set here.
        rightTextBtn = rightText(context);
        rightTextBtn.setPadding(dp(12), dp(12), dp(12), dp(12));

        rightTextBtn2 = rightText(context);
        rightTextBtn2.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        bg.setStroke(dp(1), Color.WHITE);
        // The outline is a 1dp white stroke with 4dp corners; the next statement changes the
        // LayoutParams created inside rightText so this button sits 10dp in from the right edge.
        rightTextBtn2.setBackground(bg);
        ((LayoutParams) rightTextBtn2.getLayoutParams()).rightMargin = dp(10);
    }

    /**
     * Creates a hidden, single-line, white 15sp TextView, attaches it aligned right and vertically
     * centered, and returns it so the caller can adjust padding and background afterward.
     */
    private TextView rightText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        tv.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(tv, lp);
        return tv;
    }

    /**
     * Converts dp to pixels with the screen density and adds 0.5 to round to the nearest pixel;
     * for example, 14dp at density 2.75 gives 38.5 + 0.5, which truncates to 39.
     */
    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    // 标题
    public void showTitle(String title) {
        titleView.setText(title);
    }

    // 标题文字颜色（颜色资源id）
    public void showColoc(int colorRes) {
        // Resources.getColor(int) resolves the id without a theme and throws
        // Resources.NotFoundException for an unknown id.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    // 标题栏背景色（颜色资源id）
    public void showColocrs(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    // 标题栏背景色，同时设置状态栏颜色
    public void showColocr(int colorRes) {
        showColocrs(colorRes);
        Activity activity = activity();
        if (activity != null) {
            // When no Activity is found, this call is skipped and only the bar background changes.
            activity.getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    // 返回键图标
    public void backBtns(int drawableRes) {
        // Only sets the image; the button stays hidden until showLeftBackButton is called.
        leftBtn.setImageResource(drawableRes);
    }

    // 显示返回键；无监听时关闭所在页面
    public void showLeftBackButton(final View.OnClickListener listener) {
        // Each call replaces the earlier click listener.
        leftBtn.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener falls back to finishing the Activity found from the context; if
                // no Activity is found, the click does nothing.
                if (listener != null) {
                    listener.onClick(v);
                } else if (activity() != null) {
                    activity().finish();
                }
            }
        });
    }

    /**
     * Passing a null listener removes any listener set by an earlier call.
     */
    public void showRightImageButton(int drawableRes, View.OnClickListener listener) {
        rightImageBtn.setImageResource(drawableRes);
        rightImageBtn.setVisibility(VISIBLE);
        rightImageBtn.setOnClickListener(listener);
    }

    public void showRightTextButton(String text, View.OnClickListener listener) {
        rightTextBtn.setText(text);
        rightTextBtn.setVisibility(VISIBLE);
        rightTextBtn.setOnClickListener(listener);
    }

    /**
     * Same as showRightTextButton, but for the outlined button, which keeps the 10dp right margin
     * set in the constructor.
     */
    public void showRightTextButton2(String text, View.OnClickListener listener) {
        rightTextBtn2.setText(text);
        rightTextBtn2.setVisibility(VISIBLE);
        rightTextBtn2.setOnClickListener(listener);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext, because a view's context can be a
     * wrapper, such as a themed context, around the Activity. Returns null when the chain ends
     * without reaching an Activity.
     */
    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
