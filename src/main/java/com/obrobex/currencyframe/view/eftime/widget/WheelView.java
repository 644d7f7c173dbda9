/*
 * Draws a vertical picker in code: adapter rows are painted around a center band, with currentItem
 * at the center and offset shifting every row during motion. Touches go through a GestureDetector:
 * drags change offset directly, while flings and taps start the shared Scroller. computeScroll
 * feeds the Scroller's position into doScroll, which turns each half row of offset into a
 * currentItem change and notifies listeners. When motion ends, justify animates the leftover
 * offset back to zero so a row settles on the center. Without cyclic mode the end rows block
 * further movement; with it, indexes wrap.
 */
package com.obrobex.currencyframe.view.eftime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.obrobex.currencyframe.view.eftime.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示visibleItems行，拖动/快速滑动后停在某一项，可循环
 */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private int itemHeight;
    private float baseTextSize;
    private float offset;// 内容相对当前项的位移，正值向下
    /**
     * Set when a drag, fling or animated move begins, and cleared by justify once the offset has
     * settled.
     */
    private boolean scrolling;
    /**
     * True between ACTION_DOWN and UP or CANCEL; computeScroll does not justify while it is set,
     * so a held finger keeps the wheel where it is.
     */
    private boolean touching;
    /**
     * The Scroller reports absolute positions starting from 0, so this is reset to 0 before each
     * new run and computeScroll applies only the change since the last frame.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * changeItem iterates over a copy, so a listener may add listeners during its callback.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is 16sp, and rows start at 2.4 times that, e.g. 32px text at density 2 gives 76px
        // rows; onSizeChanged recomputes the row height from the real size.
        baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(baseTextSize);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemHeight = (int) (baseTextSize * 2.4f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or animation when a finger comes down; returning true lets
                // the detector report the later scroll and fling events.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current Y, so it is negated to make a
                // downward drag a positive offset.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Flings from 0 with the vertical velocity and very wide bounds; computeScroll
                // applies the change since lastScrollY, which is why that field is reset to 0
                // first.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap position to a row count from the center, allowing for the
                // offset; e.g. height 380, rows 76, tap at y 300 and offset 0 give round(110 / 76)
                // = 1, so the next item is animated in.
                int items = Math.round((e.getY() - getHeight() / 2f - offset) / itemHeight);
                if (items != 0) {
                    setCurrentItem(currentItem + items, true);
                }
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Clamps the current item into the new adapter's range, or to 0 when it is empty;
        // listeners are not told of this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // This changes the measured height, and itemHeight follows in onSizeChanged once the new
        // size is laid out.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    // 超出范围时：循环则取模，否则忽略
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative indexes too, e.g. −1 with 10 items gives ((−1 % 10) + 10) % 10 = 9.
            index = (index % count + count) % count;
        }
        // Returns early only when the wheel is already on the item and at rest; a nonzero offset
        // still needs settling.
        if (index == currentItem && offset == 0) {
            return;
        }
        if (animated) {
            int shift = index - currentItem;
            // In cyclic mode this takes the shorter way round, e.g. moving from 1 to 9 of 10 turns
            // the shift of 8 into −2.
            if (cyclic && Math.abs(shift) > count / 2) {
                shift -= Integer.signum(shift) * count;
            }
            scroller.forceFinished(true);
            lastScrollY = 0;
            startScrolling();
            // Scrolls by −shift rows minus the current offset so the target ends exactly centered,
            // since a higher index needs an upward, negative move. currentItem changes in doScroll
            // as each half row is crossed.
            scroller.startScroll(0, 0, 0, Math.round(-shift * itemHeight - offset), 300);
            invalidate();
            return;
        }
        // For an immediate jump the offset is dropped and listeners are told at once.
        offset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Updates currentItem and notifies listeners only when the index actually changes.
     */
    private void changeItem(int index) {
        int old = currentItem;
        if (old == index) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    // 返回true表示不循环时已到端点
    private boolean doScroll(float dy) {
        // Each half row of positive offset brings the previous item to the center and pulls the
        // offset back by one row, e.g. rows of 76 and an offset of 40 become −36 with currentItem
        // one lower. Without cyclic mode this stops at item 0.
        offset += dy;
        int count;
        while (offset >= itemHeight / 2f && (count = getItemsCount()) > 0) {
            if (!cyclic && currentItem == 0) {
                break;
            }
            offset -= itemHeight;
            changeItem((currentItem - 1 + count) % count);
        }
        // Mirror case for upward movement toward higher indexes; it stops at the last item unless
        // the wheel is cyclic.
        while (offset <= -itemHeight / 2f && (count = getItemsCount()) > 0) {
            if (!cyclic && currentItem >= count - 1) {
                break;
            }
            offset += itemHeight;
            changeItem((currentItem + 1) % count);
        }
        count = getItemsCount();
        // A true result tells computeScroll to stop the Scroller, because the wheel is empty or,
        // without wrapping, is pushing past the first or last item.
        boolean atEnd = count == 0 || !cyclic && (currentItem == 0 && offset > 0 || currentItem >= count - 1 && offset < 0);
        if (atEnd) {
            offset = 0;// 不循环时两端不再移动
        }
        invalidate();
        return atEnd;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
        }
    }

    // 停到最近的一项
    private void justify() {
        // Animates the leftover offset back to zero over 200ms; an offset under one pixel is
        // cleared directly and the scroll counts as finished.
        if (Math.abs(offset) >= 1) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
            invalidate();
        } else {
            offset = 0;
            invalidate();
            if (scrolling) {
                scrolling = false;
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position change through doScroll, and
        // reaching an end stops the Scroller early.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (doScroll(y - lastScrollY)) {
                scroller.forceFinished(true);
            }
            lastScrollY = y;
            postInvalidateOnAnimation();
        } else if (!touching && (scrolling || offset != 0)) {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled or has no rows, events are consumed without any action.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // Stops a parent such as a ScrollView from taking over the vertical drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A fling started by this event leaves the Scroller running, so justify waits for
            // computeScroll; otherwise the row is settled now.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // The width is the widest text among at most the first 200 rows, plus padding and half a
        // row height.
        for (int i = 0, n = Math.min(getItemsCount(), 200); i < n; i++) {
            width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i).toString()));
        }
        width += getPaddingLeft() + getPaddingRight() + itemHeight / 2;
        // Uses the base row height, not itemHeight, so a size from an earlier layout does not feed
        // back into the request; e.g. 76px × 5 rows gives 380px plus padding.
        int height = (int) (baseTextSize * 2.4f) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the padded height evenly among visibleItems, guarding both the divisor and the
        // result against zero; e.g. 380px over 5 rows gives 76.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / Math.max(1, visibleItems));
        textPaint.setTextSize(Math.min(baseTextSize, itemHeight / 1.6f));// 行高不够时缩小文字
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Center of the padded area; the current row lies between the two divider lines drawn half
        // a row above and below it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so −(ascent + descent) / 2 shifts the baseline so the glyphs are
        // vertically centered on y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Paints one extra row beyond each visible half so a row sliding in at an edge is already
        // drawn; 5 visible rows give offsets −3 to 3.
        int half = visibleItems / 2 + 1;
        int color = adapter.getTextColor();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Fades rows by their distance from center, from full alpha at the center to 20% at
            // visibleItems/2 + 0.5 rows away; with 5 visible rows, that limit is 3 rows off.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (visibleItems / 2f + 0.5f)));
            // setColor also resets the alpha, so it comes first and setAlpha then scales the
            // color's own alpha by the fade.
            textPaint.setColor(color);
            textPaint.setAlpha((int) (((color >>> 24) & 0xFF) * (1f - 0.8f * distance)));
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baseline, textPaint);
        }
    }
}
