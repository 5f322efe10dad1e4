/*
 * A ListView that allows a downward pull when empty or scrolled fully to the top, and an upward
 * pull when its last item is fully visible; every move gesture also hides the soft keyboard.
 */
package com.teltedor.measure.widget.pull;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.teltedor.measure.util.KeyboardUtil;

/**
 * 可下拉的ListView
 */
public class PullableListView extends ListView implements Pullable {
    public static final String TAG = "PullableListView";

    private Context context;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * First visible position 0 with its top at 0 allows a pull; a top of -12 means it is partly
     * scrolled off and does not. An empty list always allows it.
     */
    @Override
    public boolean canPullDown() {
        View firstChild = getChildAt(0);
        int top = (firstChild != null) ? firstChild.getTop() : 0;
        return getCount() == 0 || getFirstVisiblePosition() == 0 && top >= 0;
    }

    @Override
    public boolean canPullUp() {
        // getChildAt counts only views on screen, so the last item's child index is its position
        // minus the first visible position.
        if (getCount() != 0 && getLastVisiblePosition() == getCount() - 1) {
            // 滑到底部了
            View lastChild = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (lastChild != null && lastChild.getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The context must be an Activity or the cast throws; the event is still passed on to the
        // ListView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                KeyboardUtil.hideKeyboard((Activity) context);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
