/*
 * Accepts an edit only if the whole field text it would produce is a valid amount. Otherwise it
 * rejects the edit by returning empty text, or turns a leading dot into 0.
 */
package com.obrobex.currencyframe.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只许数字和一个小数点，最多两位小数，不超过MAX_VALUE
 */
public class CashierInputFilter implements InputFilter {
    private static final double MAX_VALUE = 999999.99;

    public CashierInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (end == start) {
            return null;// 删除
        }
        String input = source.subSequence(start, end).toString();
        // This is the text as it would read after the edit. For example, dest 12.3 with 4 typed at
        // the end gives 12.34, which is accepted; a further 5 gives 12.345, which is rejected.
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (valid(result)) {
            return null;
        }
        if (dstart == 0 && result.startsWith(".") && valid("0" + result)) {
            return "0" + input;// 首位输入小数点补0
        }
        return "";
    }

    private static boolean valid(String s) {
        // Leading zeros are refused, so 012 fails while 0.5 and 0. pass.
        return s.matches("(0|[1-9][0-9]*)(\\.[0-9]{0,2})?") && Double.parseDouble(s) <= MAX_VALUE;
    }
}
