package com.obrobex.currencyframe.view.eftime.widget;

/**
 * 滚轮开始、结束滚动的回调
 */
public interface OnWheelScrollListener {
    /**
     * Callback pair for a wheel beginning and ending a scroll.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
