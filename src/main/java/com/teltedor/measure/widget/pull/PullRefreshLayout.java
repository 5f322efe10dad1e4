/*
 * Wraps its first child with an inflated header above and footer below and turns vertical drags
 * into a shared pullOffset that shifts every child during layout. dispatchTouchEvent routes down,
 * move and up events to handlers: moves ask the content's Pullable which way it may be pulled, add
 * half the finger distance to pullOffset and request layout; release compares pullOffset with
 * refreshThreshold to start a refresh, start a load or spring back. state and noMore gate each
 * step, and a listener must call stopRefreshAndLoad to end its refresh or load, since only a
 * missing listener ends it here.
 */
package com.teltedor.measure.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.widget.CircleView;

public class PullRefreshLayout extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "PullRefreshLayout";

    /**
     * STATE_NORMAL covers idle and downward pulls, STATE_PULLING_UP upward ones; REFRESHING and
     * LOADING keep the offset at the threshold until stopRefreshAndLoad.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_PULLING_UP = 4;
    public static final int STATE_LOADING = 5;
    public static final int STATE_FINISHED = 6;

    /**
     * 60dp in pixels that pullOffset must reach, positive for refresh and negative for load; half
     * of it is where the progress circle starts turning.
     */
    public final int refreshThreshold = KeyboardUtil.dp2px(getContext(), 60f);
    public final int halfRefreshThreshold = refreshThreshold / 2;
    /**
     * Starts at 0, which matches no constant and is treated as idle.
     */
    private int state;

    private float downX;
    private float downY;
    /**
     * True while the current gesture is moving the layout; dispatchTouchEvent then consumes events
     * instead of passing them to children.
     */
    private boolean pulled;
    /**
     * Pixels of shift: positive shows the header, negative shows the footer.
     */
    private int pullOffset;
    private boolean noMore;
    //内容布局
    private View contentView;
    //头布局
    private View headerView;
    private CircleView headerCircle;
    //尾布局
    private View footerView;
    private CircleView footerCircle;
    private TextView footerNoMoreText;

    private Context context;
    private Animation rotateAnimation;

    //刷新回调接口
    private OnRefreshListener refreshListener;
    //加载回调接口
    private OnLoadListener loadListener;

    public PullRefreshLayout(Context context) {
        super(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        noMore = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no child nothing is added, and onLayout returns early because contentView stays
        // null.
        if (getChildCount() < 1)
            return;
        // The first child must implement Pullable, since handleActionMove casts it.
        contentView = getChildAt(0);

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Header and footer are added after the content so child 0 stays the content; onLayout
        // positions them explicitly rather than by these params.
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
        headerCircle = (CircleView) headerView.findViewById(R.id.header_pull_iv);
        addView(headerView, params);
        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
        footerCircle = (CircleView) footerView.findViewById(R.id.footer_pull_iv);
        footerNoMoreText = (TextView) footerView.findViewById(R.id.footer_no_more_tv);
        // Tapping the no-more text starts a load through onClick.
        if (footerNoMoreText != null) {
            footerNoMoreText.setVisibility(GONE);
            footerNoMoreText.setOnClickListener(this);
        }
        addView(footerView, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null || headerView == null || footerView == null)
            return;

        LayoutParams contentParams = (LayoutParams) contentView.getLayoutParams();
        // Bottom edge of the content from the layout's top, used to place the footer.
        int contentHeight = contentView.getMeasuredHeight() + contentParams.topMargin;

        int count = getChildCount();
        // Every child, header and footer included, is shifted by pullOffset from where
        // super.onLayout just placed it, so the shift never accumulates across passes.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childL = child.getLeft();
            int childT = child.getTop();
            int childR = child.getRight();
            int childB = child.getBottom();
            getChildAt(i).layout(childL, childT + pullOffset, childR,
                    childB + pullOffset);
        }

        // The header's bottom edge sits at pullOffset: a 120px header with pullOffset 60 spans -60
        // to 60, half visible.
        headerView.layout(l, -headerView.getMeasuredHeight() + pullOffset, r, pullOffset);
        footerView.layout(l, pullOffset + contentHeight, r, pullOffset + contentHeight + footerView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;
            default:
                break;
        }

        Log.i(TAG, "pulled=" + pulled + ",action=" + event.getAction());
        // On release handleActionUp has already cleared pulled and rewritten the action to CANCEL,
        // so children receive a cancel instead of an up and fire no click.
        return pulled || super.dispatchTouchEvent(event);
    }

    private void handleActionDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        pulled = false;
        // During a refresh or load the offset is kept; with noMore the offset is kept so the
        // no-more footer stays visible.
        if (state != STATE_REFRESHING && state != STATE_LOADING) {
            if (!noMore)
                pullOffset = 0;
            headerCircle.clearAnimation();
            footerCircle.clearAnimation();
        }
    }

    private void handleActionMove(MotionEvent event) {
        // Multi-touch moves are ignored entirely, including the update of the last position.
        if (event.getPointerCount() == 1) {
            float upX = event.getX();
            float upY = event.getY();
            float deltaY = upY - downY;
            // Only mostly vertical moves decide pulled; other moves keep its previous value.
            // canPullDown is checked first, so content that allows both, such as an empty list, is
            // treated as a downward pull. pulled also stays true while the offset is nonzero, so
            // pushing back still retracts the header or footer.
            if (Math.abs(deltaY) > Math.abs(upX - downX)) {
                if (((Pullable) contentView).canPullDown()) {
                    pulled = (0 < deltaY || pullOffset > 0);
                    if (state != STATE_REFRESHING && state != STATE_LOADING) {
                        state = STATE_NORMAL;
                    }
                } else if (((Pullable) contentView).canPullUp()) {
                    pulled = (0 > deltaY || pullOffset < 0);
                    if (state != STATE_REFRESHING && state != STATE_LOADING) {
                        state = STATE_PULLING_UP;
                    }
                }
            }

            // The 5px slop applies only while the offset is 0; once the layout has moved every
            // move follows the finger.
            if (pulled && (Math.abs(deltaY) > 5 || pullOffset != 0)) {
                movePull(deltaY);
                requestLayout();

                setPressed(false);
            }

            // Storing the latest position makes each move add only its increment, not the total
            // distance.
            downX = upX;
            downY = upY;
        }
    }

    private void handleActionUp(MotionEvent event) {
        // checkPullState is false during a refresh or load or an upward pull with noMore, leaving
        // the offset where it was dragged.
        if (checkPullState()) {
            if (state == STATE_REFRESHING) {
                startRefresh(true);
            } else if (state == STATE_LOADING) {
                startLoad(true);
            } else {
                stopRefreshAndLoad();
            }
        }
        if (pulled) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            pulled = false;
        }
    }

    /**
     * pullOffset is an int, so the compound addition truncates: a 40px move adds 20, but a 1px
     * move from offset 5 gives 5.5, truncated back to 5.
     */
    private void movePull(float deltaY) {
        pullOffset += deltaY / 2.0f;

        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            if (pullOffset > refreshThreshold) {
                pullOffset = refreshThreshold;
            } else if (pullOffset < -refreshThreshold) {
                pullOffset = -refreshThreshold;
            }
        } else {
            // With noMore the upward pull adds the half distance a second time, so the footer
            // tracks the full finger distance, capped at -refreshThreshold.
            if (pullOffset < 0 && noMore) {
                //上拉时无更多数据时
                pullOffset += deltaY / 2.0f;
                if (pullOffset < -refreshThreshold) {
                    pullOffset = -refreshThreshold;
                }
            } else if (pullOffset > 0) {
                // With a 180px threshold, half is 90; offset 135 turns the circle (135 - 90) / 90
                // * 360 = 180 degrees, and a full threshold gives 360.
                if (pullOffset > halfRefreshThreshold) {
                    final float degree = getDegree();
                    headerCircle.setDegree((int) degree);
                }
            } else if (pullOffset < -halfRefreshThreshold) {
                final float degree = getDegree();
                footerCircle.setDegree((int) degree);
            }
        }

        // Keeps the offset from crossing zero into the other direction, so pushing a downward pull
        // past its start snaps it to 0.
        if (((state == STATE_NORMAL || state == STATE_REFRESHING) && pullOffset < 0)
                || ((state == STATE_PULLING_UP || state == STATE_LOADING) && pullOffset > 0)) {
            pullOffset = 0;
        }
    }

    private float getDegree() {
        return ((float) (Math.abs(pullOffset) - halfRefreshThreshold)) / halfRefreshThreshold * 360.0f;
    }

    /**
     * Returns false without changing state when busy or pulling up with noMore; otherwise promotes
     * the state once the threshold is reached, such as offset 200 with threshold 180 becoming
     * STATE_REFRESHING.
     */
    private boolean checkPullState() {
        if ((pullOffset < 0 && noMore)
                || state == STATE_REFRESHING
                || state == STATE_LOADING)
            return false;

        if (pullOffset >= refreshThreshold)
            state = STATE_REFRESHING;
        else if (pullOffset <= -refreshThreshold)
            state = STATE_LOADING;

        return true;
    }

    public void stopRefreshAndLoad() {
        Log.i(TAG, "stopRefreshAndLoad, scrollY=" + pullOffset);
        if (pullOffset == 0) {
            state = STATE_NORMAL;
            return;
        }
        //上拉时无更多数据时
        if (pullOffset < 0 && noMore) {
            pullOffset = -refreshThreshold;
        } else {
            // Layout is reset to offset 0 by requestLayout below, while this 200ms animation
            // starts each view displaced by the old offset and glides it back.
            TranslateAnimation anim = new TranslateAnimation(0, 0, pullOffset, 0);
            anim.setDuration(200);
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.clearAnimation();
                child.startAnimation(anim);
            }
            if (pullOffset > 0) {
                headerView.clearAnimation();
                headerView.startAnimation(anim);
            } else {
                footerView.clearAnimation();
                footerView.startAnimation(anim);
            }
            pullOffset = 0;
        }
        headerCircle.clearAnimation();
        headerCircle.setDegree(0);
        footerCircle.clearAnimation();
        footerCircle.setDegree(0);
        state = STATE_NORMAL;
        requestLayout();
    }

    /**
     * 开始刷新
     *
     * @param isProgress 是否直接显示进度条
     */
    public void startRefresh(boolean isProgress) {
        setNoMore(false);
        if (isProgress) {
            pullOffset = refreshThreshold;
            state = STATE_REFRESHING;
            headerCircle.clearAnimation();
            headerCircle.setDefaultDegree();
            headerCircle.startAnimation(rotateAnimation);
            requestLayout();
        }

        if (refreshListener != null)
            refreshListener.onRefresh();
        else
            stopRefreshAndLoad();
    }

    /**
     * 开始加载
     *
     * @param isProgress 是否直接显示进度条
     */
    public void startLoad(boolean isProgress) {
        setNoMore(false);
        if (isProgress) {
            pullOffset = -refreshThreshold;
            state = STATE_LOADING;
            footerCircle.clearAnimation();
            footerCircle.setDefaultDegree();
            footerCircle.startAnimation(rotateAnimation);
            requestLayout();
        }

        if (loadListener != null)
            loadListener.onLoad();
        else
            stopRefreshAndLoad();
    }

    /**
     * 设置是否还允许加载更多
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        footerCircle.clearAnimation();
        if (noMore) {
            footerCircle.setVisibility(GONE);
            footerNoMoreText.setVisibility(VISIBLE);
        } else {
            footerCircle.setVisibility(VISIBLE);
            footerNoMoreText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_no_more_tv:
                startLoad(true);
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Called from startRefresh; the implementer must later call stopRefreshAndLoad to release the
     * header.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
