/*
 * Extends ScrollView to forward each scroll change to a listener and to signal a stop once no
 * change has arrived for 100ms. A single posted Runnable does this, and each new change
 * reschedules it. The class can also report whether the view is at the top or the bottom of its
 * first child.
 */
package com.obrobex.currencyframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动、滚动停止（100ms内无变化），可判断是否在顶部或底部的ScrollView
 */
public class LazyScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    /**
     * Posted with a delay; it runs only if no later scroll change has removed it first.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (onScrollListener != null) {
                onScrollListener.onScrollStopped();
            }
        }
    };

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public boolean isAtBottom() {
        // With no child the view counts as at the bottom; otherwise the child's measured height
        // must fit within scrollY plus the view height, e.g. child 2000, height 800 and scrollY
        // 1200 give 2000 ≤ 2000.
        return getChildCount() == 0 || getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
            onScrollListener.onScrolling();
            // Removing before reposting means only the last change in a burst triggers
            // onScrollStopped; with no listener set, nothing is posted at all.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, 100);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollStopped();

        void onScrolling();
    }
}
