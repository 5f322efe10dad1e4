/*
 * Vertical picker that draws adapter items as rows centered on currentItem, shifted by
 * scrollingOffset pixels. Drags call doScroll directly; flings and the final snap run a Scroller
 * whose positions computeScroll turns into doScroll deltas. doScroll changes currentItem once the
 * offset passes half an item and notifies listeners right away, so they fire during a drag, not
 * only on release. When a fling ends, justify animates the remaining offset to zero; a release
 * with no fling running snaps at once.
 */
package com.teltedor.measure.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.teltedor.measure.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器: 当前项停在中间, 上下拖动或快速滑动切换, 松手后对齐到最近一项
 */
public class WheelView extends View {
    /**
     * Row count used for the height until setVisibleItems changes it.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Snap animation length in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 200;
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int LINE_COLOR = Color.parseColor("#03c77b");

    /**
     * Supplies the row count, the text of each row and the text size, which also sets the row
     * height.
     */
    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    // 内容相对当前项的像素偏移, 正值表示内容向下移动
    private int scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Last Scroller y already passed to doScroll; reset to 0 before each fling or snap because
     * both start at 0.
     */
    private int lastScrollY;
    /**
     * Tells computeScroll whether the animation that just ended was the snap, in which case it
     * stops, or a fling, after which it snaps.
     */
    private boolean justifying;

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
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 18sp until an adapter sets its own size.
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap so the wheel is held where it is.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is previous y minus current y, so negating it gives a positive delta
                // when the finger moves down, the same sign as scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most the full content height in either direction.
                int maxY = getItemHeight() * getItemsCount();
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.viewAdapter = adapter;
        // The new text size changes the row height, so the view asks for a new layout.
        textPaint.setTextSize(adapter.getTextSize());
        // Clamps the old index into the new range; with an empty adapter min gives -1 and max
        // brings it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps without animation: the index is clamped, the offset cleared, and listeners are told
     * only when the item really changes; an empty adapter ignores the call.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Row height is 2.2 times the text size, e.g. 18sp at scaledDensity 2 gives 36px text and
        // rows of 79px (79.2 truncated).
        return (int) (textPaint.getTextSize() * 2.2f);
    }

    /**
     * 按像素滚动内容, 越过半项时切换当前项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        // E.g. rows of 80px, currentItem 5, offset 0 and delta +50: the offset becomes 50, shift =
        // round(0.625) = 1, the target is item 4, and the offset drops to 50 - 80 = -30, so item 4
        // is current, drawn 30px above the center.
        scrollingOffset += delta;
        int shift = Math.round((float) scrollingOffset / itemHeight);
        // Clamping the target means that at either end the offset keeps the surplus instead of it
        // being consumed by a change of item.
        int target = Math.max(0, Math.min(currentItem - shift, count - 1));
        int moved = currentItem - target;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChangingListeners(old, target);
        }
        scrollingOffset -= moved * itemHeight;
        // 两端最多越出半项
        int limit = itemHeight / 2;
        if (currentItem == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
        } else if (currentItem == count - 1 && scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        invalidate();
    }

    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            justifying = true;
            // Animates from 0 to -scrollingOffset; the steps reach doScroll through computeScroll
            // and add up to bringing the offset back to zero.
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame passes only the change since the previous frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // A finished snap forces the offset to exactly 0 to clear rounding leftovers; a
            // finished fling starts the snap.
            if (scroller.isFinished()) {
                if (justifying) {
                    justifying = false;
                    scrollingOffset = 0;
                    invalidate();
                } else {
                    justify();
                }
            } else {
                // Requests another frame while the Scroller is still running.
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes touches but never scrolls.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A running Scroller means a fling has just started; computeScroll snaps after it, so only
        // an idle release snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is visibleItems rows plus padding, e.g. 5 rows of 79px give 395px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                width = Math.max(width, (int) textPaint.measureText(text.toString()));
            }
        }
        // Adds one row height of horizontal room around the widest item text.
        width += getPaddingLeft() + getPaddingRight() + getItemHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Draws one extra row beyond each side of the visible ones so rows sliding in are already
        // painted; with 5 visible, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Near the ends, index falls outside 0..count-1; such rows are drawn only if the
            // adapter returns text for them.
            CharSequence text = viewAdapter == null ? null : viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // 离中间越远越淡
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            textPaint.setAlpha((int) (255 * Math.max(0.15f, 1 - distance)));
            canvas.drawText(text.toString(), centerX, y + baseline, textPaint);
        }
        // Restores full opacity so textPaint is not left faded, for example for measureText in
        // onMeasure.
        textPaint.setAlpha(255);
        // The two lines, one row height apart, frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
