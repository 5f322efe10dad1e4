/*
 * A text wheel built on WheelView. setData installs an adapter over the given strings and jumps to
 * the first item. A change listener added in the constructor forwards each new position, together
 * with its string, to the OnSelectListener.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltedor.measure.widget.wheel.OnWheelChangedListener;
import com.teltedor.measure.widget.wheel.WheelView;
import com.teltedor.measure.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 文字列表滚轮, 选中项变化时回调 OnSelectListener
 */
public class PickerView extends WheelView {
    private List<String> data;
    private OnSelectListener selectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectListener != null) {
                    // The new index is used to look up data, so setData must be called before the
                    // wheel can move.
                    selectListener.onSelect(newValue, data.get(newValue));
                }
            }
        });
    }

    public void setData(List<String> data) {
        this.data = data;
        setViewAdapter(new ArrayWheelAdapter<>(getContext(), data.toArray(new String[0])));
        setCurrentItem(0);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int pos, String text);
    }
}
