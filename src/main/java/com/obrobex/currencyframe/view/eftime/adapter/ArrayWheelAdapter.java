/*
 * Supplies wheel rows from an array, using String.valueOf of each element as the row text, so a
 * null element shows as "null".
 */
package com.obrobex.currencyframe.view.eftime.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器，条目文字为toString()
 */
public class ArrayWheelAdapter<T> extends WheelViewAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array gives zero rows instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
