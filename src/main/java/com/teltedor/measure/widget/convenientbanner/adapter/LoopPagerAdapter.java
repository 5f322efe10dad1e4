/*
 * Feeds a looping banner pager. A short data list is shown as many pages, each page index is
 * folded back to a data index, and each page view comes from a holder made by the creator. While
 * looping, the count is the data size times 300, and after every update finishUpdate repositions
 * the attached CBLoopViewPager without animation. setViewPager must run before the first update,
 * since finishUpdate reads it.
 */
package com.teltedor.measure.widget.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.teltedor.measure.R;
import com.teltedor.measure.widget.convenientbanner.holder.Holder;
import com.teltedor.measure.widget.convenientbanner.holder.HolderCreator;
import com.teltedor.measure.widget.convenientbanner.view.CBLoopViewPager;

import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {

    protected List<T> data;
    protected HolderCreator holderCreator;

    private CBLoopViewPager viewPager;
    private boolean canLoop = true;

    private final int loopMultiplier = 300;
    private View.OnClickListener itemClickListener;

    public LoopPagerAdapter(HolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data;
    }

    @Override
    public int getCount() {
        return canLoop ? getDataSize() * loopMultiplier : getDataSize();
    }

    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    /**
     * Modulo folds a page onto the data. With 4 items and looping on, getCount reports 1200 pages,
     * and page 1199 gives 3. No data gives 0 rather than dividing by zero.
     */
    public int getRealPosition(int position) {
        int dataSize = getDataSize();
        return dataSize == 0 ? 0 : position % dataSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing the real position keeps data.get in range. convertView is null here, so each
        // page gets a new holder and view.
        View view = getItemView(getRealPosition(position),null,container);
        if (itemClickListener != null) {
            view.setOnClickListener(itemClickListener);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        int position = viewPager.getCurrentItem();
        // Only the two end pages are redirected, to the pager's getFristItem or getLastItem. Any
        // other position is set again unchanged.
        if (position == 0) {
            position = viewPager.getFristItem();
        } else if ( position == getCount() - 1) {
            position = viewPager.getLastItem();
        }
        try {
            viewPager.setCurrentItem(position,false);
        } catch (IllegalStateException ex) {

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public View getItemView(int position, View convertView, ViewGroup container) {
        Holder holder;
        if (convertView == null) {
            holder = (Holder) holderCreator.createHolder();
            convertView = holder.createView(container.getContext());
            // Tagging the holder lets a reused view find it again in the else branch.
            convertView.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (Holder) convertView.getTag(R.id.cb_item_tag);
        }
        if (data != null && !data.isEmpty()) {
            holder.updateUI(container.getContext(), position, data.get(position));
        }
        return convertView;
    }

    public void  setOnItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }
}
