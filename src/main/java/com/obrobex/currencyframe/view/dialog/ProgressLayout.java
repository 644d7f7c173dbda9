/*
 * A FrameLayout that reads how many spots to show from the Dialog styleable attributes when it is
 * built, falling back to 5, and hands the value out through a getter.
 */
package com.obrobex.currencyframe.view.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obrobex.currencyframe.R;

/**
 * 进度对话框的布局，读取圆点数量
 */
class ProgressLayout extends FrameLayout {
    private static final int DEFAULT_COUNT = 5;// 默认

    private int spotsCount;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only here, so spotsCount stays fixed for the life of the view.
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attributeSet, int defStyleAttr,
                      int defStyleRes) {
        // The count comes from the XML attributes, then the default style attribute, then the
        // theme, and is 5 when none of them sets DialogSpotCount.
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.Dialog,
                        defStyleAttr, defStyleRes);// 新建对象

        spotsCount = a.getInt(R.styleable.Dialog_DialogSpotCount,
                DEFAULT_COUNT);

        // Values must be read before this call, because the TypedArray cannot be used after
        // recycling.
        a.recycle();// 回收TypedArray
    }

    public int getSpotsCount() {// 获取圆点数量
        return spotsCount;
    }

}
