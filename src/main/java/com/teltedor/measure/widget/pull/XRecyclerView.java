/*
 * A RecyclerView that answers Pullable from its layout manager's visible item positions, with
 * flags that switch either direction off. Linear and staggered grid managers are handled; with any
 * other manager the first and last positions come back as -1, so neither pull is allowed unless
 * the list is empty, which allows a downward one. A downward pull also needs item 0 laid out with
 * its top at or below the list's top, and an upward pull needs the last item's view to end within
 * the measured height.
 */
package com.teltedor.measure.widget.pull;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class XRecyclerView extends RecyclerView implements Pullable {
    public static final String TAG = "XRecyclerView";

    private boolean refreshEnabled;
    private boolean loadEnabled;

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshEnabled = true;
        loadEnabled = true;
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefresh(boolean refresh) {
        refreshEnabled = refresh;
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public void setLoad(boolean load) {
        loadEnabled = load;
    }

    @Override
    public boolean canPullDown() {
        if (!refreshEnabled)
            return false;

        // top starts at -1 so the result is false whenever item 0 is not first visible; if item 0
        // is first but has no view, top becomes 0 and the pull is allowed.
        int top = -1;
        int first = getFirstPosition();
        if (first == 0) {
            final View child = getViewAtPosition(0);
            top = (child != null) ? child.getTop() : 0;
        }
        return getCount() == 0 || top >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!loadEnabled)
            return false;

        // A missing view leaves bottom at -1, which refuses the pull; with measured height 800, a
        // bottom of 790 allows it.
        int bottom = -1;
        int last = getLastPosition();
        if (getCount() > 0 && last == (getCount() - 1)) {
            final View child = getViewAtPosition(last);
            bottom = (child != null) ? child.getBottom() : -1;
        }
        return getCount() > 0 && bottom >= 0 && getMeasuredHeight() >= bottom;
    }

    /**
     * For a staggered grid the first position is the smallest among the spans.
     */
    private int getFirstPosition() {
        int first = -1;

        final LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            final int[] first_positions = new int[staggeredGridLayoutManager.getSpanCount()];
            final int[] result;
            result = staggeredGridLayoutManager.findFirstVisibleItemPositions(first_positions);

            first = findMinPosition(result);
        }
        return first;
    }

    private int getLastPosition() {
        int last = -1;

        final LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            final int[] last_positions = new int[staggeredGridLayoutManager.getSpanCount()];
            final int[] result;
            result = staggeredGridLayoutManager.findLastVisibleItemPositions(last_positions);

            last = findMaxPosition(result);
        }
        return last;
    }

    /**
     * Counts items known to the layout manager, not only the laid-out children.
     */
    private int getCount() {
        return getLayoutManager().getItemCount();
    }

    private View getViewAtPosition(int position) {
        return getLayoutManager().findViewByPosition(position);
    }

    /**
     * Negative entries, reported for spans without a visible item, are skipped; if all are
     * negative the result is Integer.MAX_VALUE, which never equals 0.
     */
    private int findMinPosition(int[] lastVisibleItemPositions) {
        int min = Integer.MAX_VALUE;
        final int size = lastVisibleItemPositions.length;
        for (int i = 0; i < size; i++)
            if (lastVisibleItemPositions[i] >= 0)
                min = Math.min(min, lastVisibleItemPositions[i]);
        return min;
    }

    /**
     * No filtering is needed, since a -1 from an empty span loses to any real position; all -1
     * gives -1.
     */
    private int findMaxPosition(int[] lastVisibleItemPositions) {
        int max = Integer.MIN_VALUE;
        final int size = lastVisibleItemPositions.length;
        for (int i = 0; i < size; i++)
            max = Math.max(max, lastVisibleItemPositions[i]);
        return max;
    }
}
