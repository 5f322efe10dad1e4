/*
 * Builds one row of an area list by inflating a fixed layout into itself and holding its five text
 * views: a title, the floor area, the wall area and two perimeters. It sets no text of its own;
 * callers get each view through the getters and fill it in.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;

/**
 * 面积列表的一行: 标题, 地面面积, 墙面面积, 地面周长, 顶面周长
 */
public class AreaItemView extends LinearLayout {
    private TextView mAreaTitle;
    private TextView mAreaView;
    private TextView mWallAreaView;
    private TextView mWallLengthView;
    private TextView mWallTopLengthView;

    public AreaItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with this view as the root, so the layout's views become children of this
        // LinearLayout and findViewById can reach them immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.layout_area_item, this);
        mAreaTitle = (TextView) findViewById(R.id.tv_area_title);
        mAreaView = (TextView) findViewById(R.id.tv_area);
        mWallAreaView = (TextView) findViewById(R.id.tv_wall_area);
        mWallLengthView = (TextView) findViewById(R.id.tv_wall_length);
        mWallTopLengthView = (TextView) findViewById(R.id.tv_wall_top_length);
    }

    public TextView getmAreaTitle() {
        return mAreaTitle;
    }

    public TextView getmAreaView() {
        return mAreaView;
    }

    public TextView getmWallAreaView() {
        return mWallAreaView;
    }

    public TextView getmWallLengthView() {
        return mWallLengthView;
    }

    public TextView getmWallTopLengthView() {
        return mWallTopLengthView;
    }
}
