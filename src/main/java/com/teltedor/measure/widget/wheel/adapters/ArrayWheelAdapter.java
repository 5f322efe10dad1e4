/*
 * Wheel adapter over a fixed array that turns each element into display text and supplies an 18sp
 * text size converted to pixels.
 */
package com.teltedor.measure.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * 以数组为数据源的滚轮适配器
 */
public class ArrayWheelAdapter<T> {
    private static final int TEXT_SIZE_SP = 18;

    private final T[] items;
    private final float textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
        // Converted once here with the current display metrics: at a scaled density of 2, 18sp
        // gives 36px, and later font-size changes are not picked up.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // A null array counts as empty, so any index gives null, as does an index equal to the
        // length.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        // Non-text elements use String.valueOf: Integer 5 shows as "5" and a null element as
        // "null".
        return String.valueOf(item);
    }

    public float getTextSize() {
        return textSize;
    }
}
