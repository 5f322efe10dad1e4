/*
 * Abstract adapter feeding TagFlowLayout, which reads getCount and then getItem and getView for
 * each position; a null list counts as empty.
 */
package com.teltedor.measure.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每条数据生成一个标签视图
 */
public abstract class TagAdapter<T> {

    private List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowParent parent, int position, T t);
}
