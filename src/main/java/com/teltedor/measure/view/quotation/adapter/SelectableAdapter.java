/*
 * Backs a single-choice list of category names: each row shows one string from items and counts as
 * checked only when checkedStates maps its position to TRUE. Callers change the map returned by
 * getCheckedStates, or empty it through initCheckStates, and then refresh the list themselves,
 * because nothing here notifies the list of changes.
 */
package com.teltedor.measure.view.quotation.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单选的工种列表(添加工项页左栏)
 */
public class SelectableAdapter extends GenericListAdapter<String> {
    /**
     * Keyed by row position; a position with no entry counts as unchecked.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    public SelectableAdapter(ArrayList<String> categories) {
        this.items = categories;
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void initCheckStates() {
        checkedStates.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quo_category, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
        nameView.setText(items.get(position));
        // Boolean.TRUE.equals treats both a missing entry (null) and FALSE as unchecked, with no
        // unboxing of null.
        boolean checked = Boolean.TRUE.equals(checkedStates.get(position));
        nameView.setTextColor(checked ? Color.parseColor("#3294fc") : Color.parseColor("#333333"));
        convertView.setBackgroundColor(checked ? Color.WHITE : Color.parseColor("#f2f2f2"));
        return convertView;
    }
}
