/*
 * Wraps a pager page listener to keep a row of indicator images in step with the current page. On
 * selection it swaps image resources, then every callback is passed on to an optional outer
 * listener.
 */
package com.teltedor.measure.widget.convenientbanner.indicator;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener outerListener;
    private ArrayList<ImageView> indicators;
    /**
     * Needs at least two entries: index 1 goes on the indicator at the selected position, and
     * index 0 on all others.
     */
    private int[] indicatorResIds;

    public IndicatorPageChangeListener(ArrayList<ImageView> indicators, int[] res) {
        this.indicators = indicators;
        this.indicatorResIds = res;
    }



    @Override
    public void onPageScrollStateChanged(int state) {
        if (outerListener != null) {
            outerListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (outerListener != null) {
            outerListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes the list directly, so it must be below indicators.size(). With three
        // indicators and position 2, indicator 2 gets res[1] and indicators 0 and 1 get res[0].
        for (int i = 0; i < indicators.size(); i ++) {
            indicators.get(position).setImageResource(indicatorResIds[1]);
            if (position != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }
        if (outerListener != null) {
            outerListener.onPageSelected(position);
        }
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.outerListener = onPageChangeListener;
    }
}
