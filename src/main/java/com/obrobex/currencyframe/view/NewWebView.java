/*
 * Extends WebView to sort each scroll change into one of three listener callbacks: bottom of page,
 * top of page, or anywhere between. Exactly one callback fires per change, and the bottom check
 * comes first. A page shorter than the view therefore reports onPageEnd even at scroll 0.
 */
package com.obrobex.currencyframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 报告滚到页顶、页底或中间的WebView
 */
public class NewWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;

    public NewWebView(Context context) {
        super(context);
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // getContentHeight is in CSS pixels, so multiplying by getScale gives the content height
        // in view pixels. A remaining gap of 1px or less counts as the end, e.g. 1000 × 2.0 − (900
        // + 1100) = 0.
        if (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 1) {
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
