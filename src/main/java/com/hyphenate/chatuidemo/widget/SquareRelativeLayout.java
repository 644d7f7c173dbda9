/*
 * A RelativeLayout whose measured height follows its width.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.jetbrains.annotations.Nullable;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing the width spec as the height spec discards the height the parent asked for, so a
     * width measured exactly at 300px gives a 300 by 300 layout and children are measured inside
     * that square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 直接把宽度和高度取同一个值，这样就可以保证View使正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


}
