/*
 * Base for list adapters backed by a nullable List, leaving getView to subclasses. A null list
 * acts as empty for counts, items and ids, and addItem creates an ArrayList on first use. setItems
 * and addItem both refresh attached views through notifyDataSetChanged.
 */
package com.teltedor.measure.view.quotation.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter {
    public GenericListAdapter() {
    }

    public GenericListAdapter(Context context) {
        this.context = context;
    }

    public GenericListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected Context context;
    protected List<T> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; -1 appears only when there is no list.
        return items == null ? -1 : position;
    }


    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Holds the caller's list itself, so later changes to it appear after the next refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        // Lazily creates the list so adding works on an adapter built without items.
        if (items == null) items = new ArrayList<>();
        items.add(item);
        notifyDataSetChanged();
    }

}
