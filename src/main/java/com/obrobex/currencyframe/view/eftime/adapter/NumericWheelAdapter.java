/*
 * Supplies wheel rows for every integer from minValue to maxValue inclusive, each optionally
 * formatted and followed by a unit label.
 */
package com.obrobex.currencyframe.view.eftime.adapter;

import android.content.Context;

/**
 * 数字范围滚轮适配器：第i项为minValue+i，按format格式化并加单位
 */
public class NumericWheelAdapter extends WheelViewAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    // 单位，如" 年"
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive and clamped at zero, e.g. 1 to 12 gives 12 rows, and a maxValue
        // below minValue gives none.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        int value = minValue + index;
        // For example, format "%02d", minValue 1 and index 4 give "05" followed by the label; with
        // no format the plain decimal value is used.
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }
}
