/*
 * A ViewPager that sits between the pager and the caller's listener. Its own listener converts
 * each adapter position to a data index through LoopPagerAdapter.getRealPosition before forwarding
 * it, and setOnPageChangeListener only replaces that forwarding target. setAdapter tells the
 * adapter about looping and about this pager, then starts on the first item of the second round
 * when looping.
 */
package com.teltedor.measure.widget.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.teltedor.measure.widget.convenientbanner.adapter.LoopPagerAdapter;

/**
 * 循环翻页的 ViewPager: 适配器把数据重复多遍, 页面监听收到的是真实数据下标
 */
public class CBLoopViewPager extends ViewPager {
    private OnPageChangeListener outerPageChangeListener;
    private LoopPagerAdapter adapter;
    private boolean canLoop = true;

    private OnPageChangeListener loopPageChangeListener = new OnPageChangeListener() {
        // Starts at -1 so the first selection always passes; a later selection of the same data
        // index is dropped.
        private int previousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapter.getRealPosition(position);
            if (previousPosition != realPosition) {
                previousPosition = realPosition;
                if (outerPageChangeListener != null) {
                    outerPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (outerPageChangeListener != null) {
                outerPageChangeListener.onPageScrolled(adapter.getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (outerPageChangeListener != null) {
                outerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CBLoopViewPager(Context context) {
        super(context);
        // Registered once per instance. The outer listener is only stored and is never registered
        // with ViewPager itself.
        super.addOnPageChangeListener(loopPageChangeListener);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(loopPageChangeListener);
    }

    public void setAdapter(LoopPagerAdapter adapter, boolean canLoop) {
        this.adapter = adapter;
        this.canLoop = canLoop;
        adapter.setCanLoop(canLoop);
        adapter.setViewPager(this);
        super.setAdapter(adapter);
        setCurrentItem(getFristItem(), false);
    }

    /**
     * 循环时从第二轮的第一页开始, 保证左右都能翻
     */
    public int getFristItem() {
        // For example, with 5 items and looping on, the pager starts at adapter position 5, which
        // leaves five pages to its left.
        return canLoop ? adapter.getDataSize() : 0;
    }

    public int getLastItem() {
        return adapter.getDataSize() - 1;
    }

    /**
     * 当前页对应的数据下标
     */
    public int getRealItem() {
        // Returns 0 until an adapter is set.
        return adapter == null ? 0 : adapter.getRealPosition(super.getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outerPageChangeListener = listener;
    }
}
