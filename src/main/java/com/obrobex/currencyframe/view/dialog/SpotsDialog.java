/*
 * Builds a loading dialog in code: a rounded white card with a message and a row of dots that
 * slide left to right across a 180dp track. The number of dots comes from
 * ProgressLayout.getSpotsCount, and each dot has its own repeating ObjectAnimator with a staggered
 * start. Views and animators are built in onCreate, started in onStart and cancelled in onStop.
 * The animators array therefore exists only once the dialog has been created.
 */
package com.obrobex.currencyframe.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载框：提示文字和从左到右移动的圆点（数量取自ProgressLayout）
 */
public class SpotsDialog extends AlertDialog {
    private static final int DURATION = 1500;
    private static final int TRACK_DP = 180;

    /**
     * Public so callers can change the message text; it is created in the constructor, before
     * onCreate adds it to the layout.
     */
    public TextView tv_title;
    private ObjectAnimator[] animators;

    public SpotsDialog(Context context, String message) {
        super(context);
        tv_title = new TextView(context);
        tv_title.setText(message);
        tv_title.setTextColor(0xFF333333);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setGravity(Gravity.CENTER);
        // Touches outside the dialog do not dismiss it; this flag does not affect the back key.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.addView(tv_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ProgressLayout progress = new ProgressLayout(context);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(TRACK_DP), dp(16));
        plp.topMargin = dp(16);
        root.addView(progress, plp);

        int count = progress.getSpotsCount();
        int size = dp(8);
        animators = new ObjectAnimator[count];
        for (int i = 0; i < count; i++) {
            View spot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF1E88E5);
            spot.setBackground(dot);
            // Starts one dot-width before the track's start.
            spot.setTranslationX(-size);
            progress.addView(spot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));
            // Animates from -size to the full track width, so each pass carries the dot across the
            // whole track; at density 2 that is −16px to 360px.
            ObjectAnimator a = ObjectAnimator.ofFloat(spot, "translationX", -size, dp(TRACK_DP));
            a.setDuration(DURATION);
            // Each delay is i × 1500 / (3 × count) ms, which gives 0, 100, 200, 300 and 400 ms for
            // 5 dots. The long literal makes the division use long arithmetic. The delay applies
            // to the first run only, and repeats follow without it.
            a.setStartDelay(i * DURATION / (count * 3L));
            a.setInterpolator(new HesitateInterpolator());
            a.setRepeatCount(ValueAnimator.INFINITE);
            animators[i] = a;
        }
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the animators on every show; onStop cancels them so the infinite animations do
        // not keep running while the dialog is hidden.
        for (ObjectAnimator a : animators) {
            a.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ObjectAnimator a : animators) {
            a.cancel();
        }
    }

    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
