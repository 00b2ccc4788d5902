/*
 * Draws a vertical wheel picker from a WheelViewAdapter without adding child views. Touch input
 * goes through a GestureDetector: drags change the scroll offset through doScroll, and flings
 * drive a Scroller that computeScroll feeds back into doScroll. When a drag or fling ends, justify
 * starts a short scroll to the nearest row. Item views are drawn straight onto the canvas and kept
 * in a pool for reuse. onMeasure sizes every row to the tallest and widest item.
 */
package com.talrivel.ghrouter.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.talrivel.ghrouter.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. The current item sits in the middle row with the neighbours drawn
 * above and below it; dragging or flinging moves the items, and when the wheel stops it settles
 * on the row nearest the middle. A cyclic wheel wraps from its last item to its first.
 */
public class WheelView extends View {
    private static final int SNAP_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private int itemHeight;
    /** How far the items are dragged from their resting place, in pixels (positive = down). */
    private int scrollingOffset;
    /**
     * The Scroller reports absolute positions, and this field holds the last one used so that each
     * frame scrolls only by the difference.
     */
    private int lastScrollY;
    /**
     * This is true while a snap scroll is running, so its end is told apart from the end of a
     * fling.
     */
    private boolean justifying;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    private final List<View> recycledViews = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The data changed, for example a new label, so item sizes may differ and the wheel
            // measures again.
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap, so the wheel follows the finger
                // straight away.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so its sign is flipped to make
                // the items move with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling runs from 0 with very wide bounds. doScroll does the real clamping at
                // the ends of a non-cyclic wheel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                justifying = false;
                ViewCompat.postInvalidateOnAnimation(WheelView.this);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Pooled views came from the old adapter, so they are dropped rather than handed to the
        // new one.
        recycledViews.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item; out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The result is wrapped into range. For example, with 12 items, -1 becomes ((-1 % 12)
            // + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Moves the items by delta pixels, stepping the current item once per item height. */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Java division truncates toward zero, so the offset left over always stays strictly
        // within one item height of zero. For example, with a height of 40 and an offset of 90,
        // two steps are taken and the current item moves up by two, leaving an offset of 10. With
        // an offset of -50, one step is taken toward later items, leaving -10.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos <= 0) {
            pos = 0;
            steps = currentItem;
            scrollingOffset = Math.min(scrollingOffset, steps * itemHeight);
        } else if (pos >= count - 1) {
            pos = count - 1;
            steps = currentItem - pos;
            scrollingOffset = Math.max(scrollingOffset, steps * itemHeight);
        }
        scrollingOffset -= steps * itemHeight;
        currentItem = pos;
        invalidate();
    }

    /** Scrolls to the nearest resting row. */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        int distance = -scrollingOffset;
        // The wheel snaps back when the offset is within half a row and on to the next row
        // otherwise. For example, at height 40, an offset of 15 scrolls by -15, while 25 scrolls
        // by +15 to reach 40, which doScroll turns into one step.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            distance = scrollingOffset < 0 ? -scrollingOffset - itemHeight : itemHeight - scrollingOffset;
        }
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        if (!scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!justifying) {
            justify();
        } else {
            justifying = false;
            scrollingOffset = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // This stops scrolling parents from taking over a vertical drag on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector reports nothing handled for a plain drag release, while a release that
        // starts a fling counts as handled. Only a plain drag release snaps here, because a fling
        // snaps when it ends in computeScroll.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        itemHeight = 0;
        int count = itemsCount();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Every item is measured, so the row height is that of the tallest item. Each view taken
        // from the pool is returned to it.
        for (int i = 0; i < count; i++) {
            View view = getItemView(i);
            view.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
            recycledViews.add(view);
        }
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        // The preferred height fits exactly visibleItems rows. resolveSize still lets the parent's
        // limits win.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private View recycledView() {
        return recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
    }

    /** Item views are drawn here without a parent, so they get the layout params a parent would give. */
    private View getItemView(int index) {
        // The parent passed to the adapter is null, and the view comes from the end of the pool
        // when one is there.
        View view = viewAdapter.getItem(index, recycledView(), null);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The current row is centred in the padded area. The two divider lines below are drawn on
        // its top and bottom edges.
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        // One extra row is drawn at each side so that partly scrolled rows fill the edges. With 5
        // visible items, half is 3, so rows -3 to 3 are drawn, seven in all.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            int top = centerTop + i * itemHeight + scrollingOffset;
            // Alpha fades with the distance from the centre and never goes below 20%. For example,
            // at height 40 with half set to 3, the row next to the centre is 40/120 away and gets
            // alpha 170, while rows 3 away get 51.
            float distance = Math.abs(top - centerTop) / (float) (itemHeight * half);
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance));
            // Each row is drawn into its own alpha layer. The translate moves the view, which was
            // laid out at the origin, to its row, and restore undoes both.
            canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + width, top + itemHeight, alpha);
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
            recycledViews.add(view);
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }
}
