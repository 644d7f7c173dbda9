/*
 * Wraps each row from the caller's adapter in a SwipeRow, which lays out the content view with a
 * strip of menu buttons to its right. Touches are intercepted so that a horizontal drag slides the
 * content left to show the strip. openRow tracks the one row left open. That row closes on a touch
 * anywhere else, on a tap of a menu button, or when the adapter rebinds it. On release, a row
 * snaps fully open if dragged past half the strip's width, and closed otherwise.
 */
package com.obrobex.currencyframe.view.swipmenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行可左滑露出菜单的ListView：菜单由SwipeMenuCreator建立，点击菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The minimum horizontal travel in pixels before a drag counts as a swipe.
     */
    private final int touchSlop;
    /**
     * startSwipe is the row's offset at touch down, so dragging an already open row continues from
     * where it was.
     */
    private float downX, downY, startSwipe;
    private boolean swiping;
    /**
     * touchRow is the row under the finger for the current gesture. openRow is the row left open
     * after the last release.
     */
    private SwipeRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatchTouchEvent, so every event is seen here before the list or its rows.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // When no row is under the point, pointToPosition gives -1 and the child index is
                // negative. getChildAt then returns null, so touchRow becomes null, just as it
                // does for a header that is not a SwipeRow.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    openRow.setSwipe(0);
                    openRow = null;
                }
                startSwipe = touchRow == null ? 0 : touchRow.swipe;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only when the horizontal move passes the slop and is larger than
                // the vertical move. For example, with dx=-20, dy=5 and a slop of 16, a swipe
                // starts. Moves that are mostly vertical stay with the list, which scrolls.
                if (touchRow != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list and the pressed row get a cancel, so they drop any pending click,
                    // long press or scroll. Later moves are consumed here and never reach them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left makes dx negative, so the offset grows. With startSwipe 0 and
                    // dx -50, the call is setSwipe(50), which is then clamped to the menu's width.
                    touchRow.setSwipe(startSwipe - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // With a 200px menu, a swipe of 120 is past 100 and snaps open to 200. A swipe
                    // of 80 snaps closed to 0.
                    boolean open = touchRow.swipe > touchRow.menuView.getMeasuredWidth() / 2f;
                    touchRow.setSwipe(open ? touchRow.menuView.getMeasuredWidth() : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter position the row was last bound to. index is the button's order
         * within the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    // 一行：内容视图和其右侧的菜单
    private class SwipeRow extends ViewGroup {
        final View contentView;
        final LinearLayout menuView;
        float swipe;
        /**
         * getView updates this on every bind, so a recycled row reports its current position.
         */
        int position;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            contentView = content;
            menuView = new LinearLayout(getContext());
            // One TextView per item, in item order. Each takes the item's width and the full row
            // height.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setBackground(item.getBackground());
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // The row closes after every button tap, whether or not a listener is set.
                        setSwipe(0);
                        openRow = null;
                    }
                });
            }
            addView(contentView);
            addView(menuView);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setSwipe(float s) {
            // Clamps the offset to the range from 0 to the menu width. With a 200px menu, 250
            // becomes 200 and -30 becomes 0. Before the first measure, the menu width is 0, so
            // every value clamps to 0.
            swipe = Math.max(0, Math.min(s, menuView.getMeasuredWidth()));
            place();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = contentView.getLayoutParams();
            // A fixed height declared by the content is used exactly. Otherwise the list's height
            // spec is passed on.
            int hSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            int height = contentView.getMeasuredHeight();
            // The menu's width is unconstrained, so it becomes the sum of its item widths. Its
            // height is exactly the content height, so the buttons fill the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            place();
        }

        private void place() {
            int x = (int) swipe, w = getMeasuredWidth(), h = getMeasuredHeight();
            // The content shifts left by the offset and the menu sits right after it. With w=360
            // and x=200, the content spans -200..160 and the menu spans 160..360.
            contentView.layout(-x, 0, w - x, h);
            menuView.layout(w - x, 0, w - x + menuView.getMeasuredWidth(), h);
        }
    }

    // 给使用者的适配器的每一行套上SwipeRow
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The caller's adapter gets the row's old content view to reuse, or null for a fresh
            // row.
            View content = adapter.getView(position, row == null ? null : row.contentView, parent);
            // A new row is built only when the adapter returned a different view. That view is
            // first removed from any parent, since a view can have only one. The creator then
            // fills a fresh menu.
            if (row == null || row.contentView != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // openRow is cleared here because the row is reset to closed just below.
            if (row == openRow) {
                openRow = null;
            }
            row.position = position;
            // Resetting to closed keeps a recycled row from showing the previous item's open menu.
            row.setSwipe(0);
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The wrapped adapter's view types pass through unchanged. Every row is a SwipeRow,
            // and each convertView comes from the same inner type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter, so its data-change notices reach the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
