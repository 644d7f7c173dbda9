/*
 * Holds a string check that treats null or whitespace-only text as empty.
 */
package com.obrobex.currencyframe.utils;

/**
 * 视图相关工具
 */
public class ViewUtils {

    public static boolean isEmpty(String s) {
        // Trims before measuring, so "   " counts as empty; null returns true before trim is
        // reached.
        return s == null || s.trim().length() == 0;
    }
}
