/*
 * Callback contract receiving the position of a newly selected page.
 */
package com.teltedor.measure.widget.convenientbanner.indicator;

public interface PageSelectListener {

    /**
     * 页面改变
     */
    void onSelected(int position);
}
