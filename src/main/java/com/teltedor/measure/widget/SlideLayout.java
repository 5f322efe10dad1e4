/*
 * A horizontal row that scrolls its own contents sideways to uncover up to menuWidth pixels past
 * its right edge. Horizontal drags in onTouchEvent set the scroll offset directly, clamped between
 * 0 and menuWidth. openMenu and settleScroll animate it through the Scroller, which computeScroll
 * advances frame by frame, while closeMenu jumps back to 0 at once.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;

public class SlideLayout extends LinearLayout {
    private Scroller scroller;
    private Context context;
    /**
     * initView replaces this with 96 scaled by CommonUtils.scaleInt; the drag clamp and every snap
     * target use it.
     */
    private int menuWidth = 80;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    /**
     * Compared with getAction() in place of MotionEvent.ACTION_MOVE, whose value is also 2.
     */
    private static final int TOUCH_ACTION_MOVE = 2;
    private LinearLayout contentLayout;
    private boolean slideEnabled = true;
    private RelativeLayout holderLayout;

    public SlideLayout(Context context) {
        super(context);
        initView();
    }

    public SlideLayout(Context context, Resources resources) {
        super(context);
        initView();
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for text it cannot parse.
     */
    public void setHolderColor(String colorStr) {
        holderLayout.setBackgroundColor(Color.parseColor(colorStr));
    }

    public void setSlideViewEnable(boolean slideEnable) {
        this.slideEnabled = slideEnable;
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = getContext();
        scroller = new Scroller(context);
        // Inflated and attached to this view, so view_content and holder can be found right after.
        View.inflate(context, R.layout.slide_view_merge, this);
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        menuWidth = CommonUtils.scaleInt(96, context);

        holderLayout = (RelativeLayout) findViewById(R.id.holder);
    }

    public void setContentView(View v) {
        contentLayout.addView(v);
    }

    public void closeMenu() {
        if (getScrollX() != 0) {
            scrollTo(0, 0);
        }
    }

    public void openMenu() {
        int scrollOffset = getScrollX();
        if (scrollOffset != menuWidth) {
            int smoothToX = menuWidth;
            smoothScrollTo(smoothToX, 0);
        }
    }

    /**
     * Snaps a partial offset to one end, using 20-pixel margins. With menuWidth 96, offsets below
     * 20 close, offsets of 76 or more open, and 20 to 75 go to 96 when right is true and to 0
     * otherwise. An offset of 0 is left alone.
     */
    public void settleScroll(boolean right) {
        int scrollOffset = getScrollX();
        if (scrollOffset != 0) {
            if (scrollOffset < 20) {
                smoothScrollTo(0, 0);
            } else if (scrollOffset < menuWidth - 20) {
                int smoothToX = 0;
                if (right) {
                    smoothToX = menuWidth;
                    smoothScrollTo(smoothToX, 0);
                } else {
                    smoothToX = 0;
                    smoothScrollTo(smoothToX, 0);
                }
            } else {
                int smoothToX = menuWidth;
                smoothScrollTo(smoothToX, 0);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case TOUCH_ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();
                float yDiff = currentY - lastY;
                float xDiff = currentX - lastX;
                // The reference point moves on every MOVE event, even rejected ones, so each step
                // is measured from the previous event.
                lastY = currentY;
                lastX = currentX;
                // only horizontal drags move the content
                if (Math.abs(xDiff) < Math.abs(yDiff) * 2) {
                    break;
                }
                if(xDiff == 0){
                    break;
                }
                int currentScroll = getScrollX();
                // Dragging left gives a negative xDiff and raises the offset. At scroll 50, a step
                // of -10 gives 60; results below 0 or past menuWidth are clamped.
                float toScrollX = currentScroll - xDiff;
                if (toScrollX < 0) {
                    toScrollX = 0.0f;
                } else if (toScrollX > menuWidth) {
                    toScrollX = menuWidth;
                }
                scrollTo((int) toScrollX, 0);
                break;
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int finalPosition, int i) {
        int originalPos = getScrollX();
        int dx = finalPosition - originalPos;
        // The duration equals the distance in milliseconds, so opening from 0 to 96 takes 96 ms.
        // invalidate leads to a redraw that calls computeScroll.
        scroller.startScroll(originalPos, 0, dx, 0, Math.abs(dx));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each pass applies its current position and schedules another
        // redraw, which calls this method again until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
