/*
 * Shows the chosen design spaces as one line, "设计空间：" followed by their names joined with "、", and
 * hides itself for a null or empty list.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltedor.measure.model.design.DesignModel.DesignSpace;

import java.util.ArrayList;

/**
 * 多空间设计所选的房间名称；没有房间时不显示
 */
public class RoomsShowView extends TextView {

    public RoomsShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(ArrayList<DesignSpace> spaces) {
        if (spaces == null || spaces.size() == 0) {
            setVisibility(GONE);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (DesignSpace space : spaces) {
            // The separator goes only before later names, so spaces A and B give "设计空间：A、B".
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(space.name);
        }
        setText("设计空间：" + names);
        // VISIBLE is set again because an earlier empty list left the view GONE.
        setVisibility(VISIBLE);
    }
}
