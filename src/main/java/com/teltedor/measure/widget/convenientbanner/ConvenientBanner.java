/*
 * Wraps a looping ViewPager with a row of indicator dots and an optional auto-advance timer.
 * setPages installs the looping adapter and rebuilds the dots if indicator images were already
 * given. setPageIndicator builds one dot per data item and wires a listener that swaps dot images
 * as the real page changes. startTurning posts switchTask on this view, and switchTask moves to
 * the next page and reposts itself while turning is true. Touch handling pauses the timer while a
 * finger is down.
 */
package com.teltedor.measure.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltedor.measure.widget.convenientbanner.adapter.LoopPagerAdapter;
import com.teltedor.measure.widget.convenientbanner.holder.HolderCreator;
import com.teltedor.measure.widget.convenientbanner.indicator.IndicatorPageChangeListener;
import com.teltedor.measure.widget.convenientbanner.view.CBLoopViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动循环翻页的广告栏, 底部带页码指示点
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private List<T> data;
    private int[] indicatorResIds;
    private ArrayList<ImageView> indicators = new ArrayList<>();
    private CBLoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    private long autoTurningTime;
    /**
     * turning means a switchTask post is pending. canTurn records that startTurning has been
     * called, and only then do touches pause and resume the timer.
     */
    private boolean turning;
    private boolean canTurn = false;
    private boolean canLoop = true;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                // Always moves forward one adapter page; the looping adapter turns that position
                // back into a data index.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // Reposts itself, so a single post keeps the cycle going until stopTurning clears
                // turning and removes the pending task.
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        // 10dp converted to pixels using the screen density.
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, indicatorParams);
        initScroller();
    }

    // 翻页动画使用固定时长
    private void initScroller() {
        try {
            // Reflection reaches ViewPager's private scroller field. If the field cannot be found
            // or set, the exception is printed and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, new FixedSpeedScroller(viewPager.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indicator images given before the data are kept and applied here, so the two setters may be
     * called in either order.
     */
    public ConvenientBanner setPages(HolderCreator holderCreator, List<T> data) {
        this.data = data;
        viewPager.setAdapter(new LoopPagerAdapter<T>(holderCreator, data), canLoop);
        if (indicatorResIds != null) {
            setPageIndicator(indicatorResIds);
        }
        return this;
    }

    /**
     * @param indicatorResIds {未选中, 选中} 两张指示点图片
     */
    public ConvenientBanner setPageIndicator(int[] indicatorResIds) {
        indicatorLayout.removeAllViews();
        indicators.clear();
        this.indicatorResIds = indicatorResIds;
        // Without data only the images are stored, and setPages builds the dots later.
        if (data == null) {
            return this;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(5, 0, 5, 0);
            // The first dot starts with the selected image (index 1) and the others with the
            // unselected one (index 0).
            pointView.setImageResource(indicators.isEmpty() ? indicatorResIds[1] : indicatorResIds[0]);
            indicators.add(pointView);
            indicatorLayout.addView(pointView);
        }
        IndicatorPageChangeListener pageChangeListener = new IndicatorPageChangeListener(indicators, indicatorResIds);
        viewPager.setOnPageChangeListener(pageChangeListener);
        if (!indicators.isEmpty()) {
            // Syncs the dots to the page already on screen, since the listener only hears about
            // later changes.
            pageChangeListener.onPageSelected(viewPager.getRealItem());
        }
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
        // Each rule is either set or cleared (0 removes it), so only the chosen alignment stays;
        // the bottom rule added in init is not touched.
        layoutParams.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        layoutParams.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 开始自动翻页
     *
     * @param autoTurningTime 翻页间隔(毫秒)
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        // Restarting removes the pending post first, so repeated calls do not queue a second task.
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(switchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(switchTask);
    }

    // 手指按住时暂停翻页, 松开后继续
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Up, cancel and outside restart the timer with a full interval, and down stops it. Every
        // event is still passed on to the pager.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 当前页对应的数据下标
     */
    public int getCurrentItem() {
        return viewPager.getRealItem();
    }
}
