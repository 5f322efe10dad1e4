package com.teltedor.measure.widget;

import android.view.View;

/**
 * A callback for a click or long click on an item, passing the view and its position.
 */
public interface OnItemActionListener {
    void onItemClick(View v, int position);
    void onItemLongClick(View v, int position);
}
