/*
 * Base class for wheel data sources: subclasses give the row count and the text for each index
 * from 0 to count−1. The base holds one text color, which the wheel reads when drawing.
 */
package com.obrobex.currencyframe.view.eftime.adapter;

/**
 * 滚轮适配器：条目数、条目文字和文字颜色
 */
public abstract class WheelViewAdapter {
    private int textColor = 0xFF333333;

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    // 文字颜色（颜色值）
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
