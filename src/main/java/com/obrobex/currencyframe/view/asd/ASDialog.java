/*
 * Shows a bottom-anchored list of choices in a plain Dialog and reports the chosen row by sending
 * an empty Message whose what code is paired with the row's label by index. A trailing cancel row
 * sends nothing. Every row dismisses the dialog before any message is sent, and tapping outside
 * also closes it without a message.
 */
package com.obrobex.currencyframe.view.asd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选择框，选中项以handler消息（what）返回
 */
public class ASDialog {

    // 性别：男1001，女1002
    public static void createSexDialog(Context context, Handler handler) {
        show(context, handler, new String[]{"男", "女"}, new int[]{1001, 1002});
    }

    // 图片来源：拍照1003，从相册选择1004
    public static void photoAlbumFunctionDialog(Context context, Handler handler) {
        show(context, handler, new String[]{"拍照", "从相册选择"}, new int[]{1003, 1004});
    }

    /**
     * items and whats must be the same length, because whats[i] is read for every i below
     * items.length.
     */
    private static void show(Context context, final Handler handler, String[] items, int[] whats) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEEEEEE);
        // Runs one step past the last item to add the cancel row; for example, two items give rows
        // 0 and 1 with their codes and row 2 as cancel with code 0.
        for (int i = 0; i <= items.length; i++) {
            final int what = i < items.length ? whats[i] : 0;
            TextView tv = new TextView(context);
            tv.setText(i < items.length ? items[i] : "取消");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 50));
            // The cancel row is set 8dp apart, and each later row gets a 1px gap through which the
            // grey root background shows as a divider.
            lp.topMargin = i == items.length ? dp(context, 8) : (i > 0 ? 1 : 0);
            root.addView(tv, lp);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 0 marks the cancel row, so a choice given the code 0 would never be sent.
                    if (what != 0) {
                        handler.sendEmptyMessage(what);
                    }
                }
            });
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        // Replaces the default window background so only the rows show, and pins the window to the
        // bottom at full screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static int dp(Context context, float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
