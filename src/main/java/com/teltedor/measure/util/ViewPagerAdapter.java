/*
 * PagerAdapter over a fixed list of views: each page object is the View itself, added to the
 * ViewPager when instantiated and removed when destroyed, so isViewFromObject compares by
 * identity.
 */
package com.teltedor.measure.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views       = null;


    public ViewPagerAdapter(List<View> views) {
        super();
        // The list is stored by reference, so later changes to it reach the adapter, and the pager
        // must be told with notifyDataSetChanged.
        this.views = views;
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        ((ViewPager) container).addView(view);
        return view;
    }
}
