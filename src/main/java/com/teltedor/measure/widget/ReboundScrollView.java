/*
 * Adds an elastic overscroll to a ScrollView: when a vertical drag goes on past the top or bottom
 * edge of the single child, the child is laid out shifted by a damped part of the drag. On release
 * it is laid back at its recorded position while a translate animation eases it back.
 * dispatchTouchEvent samples the edges and start point on down, moveContent shifts the child on
 * move, and reboundToOrigin restores it on up or cancel. Each event then still goes through the
 * normal ScrollView dispatch.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 自定义带下拉弹性效果的scrollview
 */
public class ReboundScrollView extends ScrollView {
    /**
     * lastX is set only on ACTION_DOWN, but lastY is also refreshed on each move made while
     * neither edge is reached, so the vertical offset counts from where an edge was first hit.
     */
    private float lastY, lastX; //手指在屏幕上最后一个点的y坐标和x坐标
    private boolean moved;      //是否发生移动的标志
    private View contentView;
    /**
     * Sampled on ACTION_DOWN, re-sampled during moves away from the edges, and reset to false
     * after each rebound.
     */
    private boolean atTop, atBottom;
    /**
     * Fraction of finger travel applied to the content: a 100 px drag moves it (int)(100 * 0.35) =
     * 35 px.
     */
    private float damping = 0.35f;
    /**
     * Child bounds from the latest layout pass; both the shift and the rebound are computed from
     * it, so it must be set before a drag reaches an edge.
     */
    private Rect originalRect;
    /**
     * Rebound animation length in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked; with no child contentView stays null and every touch
        // goes straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // Taken after super.onLayout so it holds the child's final laid-out position.
            originalRect = new Rect(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {      //没有内容布局
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                atBottom = isAtBottom();
                atTop = isAtTop();
                lastY = ev.getY();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveContent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Rebound runs only if moveContent actually shifted the child during this gesture.
                if (moved) {
                    reboundToOrigin(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 移动内容布局
     *
     * @param ev MotionEvent
     */
    private void moveContent(MotionEvent ev) {
        // Away from both edges: keep following the finger and re-check the edges, so an elastic
        // offset starts at the point where scrolling reaches an edge.
        if (!atTop && !atBottom) {
            lastY = ev.getY();
            atTop = isAtTop();
            atBottom = isAtBottom();
            return;
        }
        float offsetX = ev.getX() - lastX;
        int offsetY = (int) (ev.getY() - lastY);
        // Mostly horizontal drags are ignored, e.g. dx = 40, dy = 10 returns here.
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            return;
        }
        boolean need = false;
        // Pull down at the top or push up at the bottom; if both flags are set (content fits in
        // the view) either direction shifts.
        if (atTop && offsetY > 0) {
            need = true;
        }
        if (atBottom && offsetY < 0) {
            need = true;
        }
        if (atBottom && atTop) {
            need = true;
        }
        if (need) {
            // E.g. offsetY = -60 at the bottom gives movedY = -21, so the child is laid out 21 px
            // higher than originalRect.
            int movedY = (int) (offsetY * damping);
            contentView.layout(originalRect.left, originalRect.top + movedY,
                    originalRect.right, originalRect.bottom + movedY);
            moved = true;
        }
    }

    /**
     * 弹性回复，到原始位置
     *
     * @param ev {@link MotionEvent}
     */
    private void reboundToOrigin(MotionEvent ev) {
        // Built from the shifted top before the layout is restored; the deltas are then applied to
        // the restored position over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, contentView.getTop(), originalRect.top);
        animation.setDuration(ANIMATION_DURATION);
        contentView.startAnimation(animation);
        // The real layout returns at once; the animation only affects drawing.
        contentView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        atBottom = atTop = false;
        moved = false;
    }

    /**
     * 是否在顶部
     *
     * @return true or false
     */
    private boolean isAtTop() {
        // True at scroll 0, or when the child is shorter than the visible bottom, e.g. child 500
        // px in an 800 px view at any scroll.
        return (getScrollY() == 0) || (contentView.getHeight() < getHeight() + getScrollY());
    }

    /**
     * 是否在底部
     *
     * @return true or false
     */
    private boolean isAtBottom() {
        // E.g. child 2000 px, view 800 px, scrollY 1200: 2000 <= 2000, so true.
        return (contentView.getHeight() <= getHeight() + getScrollY());
    }
}
