/*
 * Extends ScrollView so that vertical drags are reported to a listener while the view keeps
 * scrolling as usual. onTouchEvent records the touch-down point and clears it on up or cancel.
 * Each move in between is compared with that point, and onTouchMove reports it through
 * OnScrollListener once it passes the threshold.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * customized ScrollView
 */
public class CustomScrollView extends ScrollView{

    private OnScrollListener scrollListener;
    private GestureDetector gestureDetector;

    /**
     * Compared against MotionEvent coordinates, so it is in the same pixel units as getX and getY.
     */
    private static final float SCROLL_THRESHOLD = 25;
    private boolean dragging;
    private PointF lastTouchPoint;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public interface OnScrollListener {
        void onScrolled(View v, float dx, float dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (lastTouchPoint != null) {
                        onTouchMove(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Only ACTION_DOWN sets the reference point, so every delta is measured from where
                // the finger went down, not from the previous move.
                lastTouchPoint = new PointF(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                lastTouchPoint = null;
                break;
        }
        // The event is always passed on to ScrollView as well, so reporting never stops its own
        // scrolling.
        return super.onTouchEvent(ev);
    }

    // Reports the offset from the touch-down point once the vertical drag exceeds the threshold.
    private void onTouchMove(MotionEvent ev) {
        PointF p = new PointF(ev.getX(), ev.getY());
        float deltaX = p.x - lastTouchPoint.x;
        float deltaY = p.y - lastTouchPoint.y;
        // Horizontal motion alone never triggers a report. Past 25 px vertically, each further
        // move event reports again; for example, a finger held 30 px above the down point gives dy
        // -30 on every move.
        if (Math.abs(deltaY) > SCROLL_THRESHOLD) {
            if (scrollListener != null) {
                scrollListener.onScrolled(this, deltaX, deltaY);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
