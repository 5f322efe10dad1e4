/*
 * Reuses OpenToolView with the pillar names array. setOnPillarClickListener just installs its
 * listener as the confirm listener, so both callbacks behave exactly as they do in the parent.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltedor.measure.R;

/**
 * 柱子命名选择 (方柱、圆柱、风道、包管道、裸管道), 与 OpenToolView 同样的用法
 */
public class PillarToolView extends OpenToolView {

    public PillarToolView(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.pillar_names);
    }

    public void setOnPillarClickListener(OnPillarClickListener listener) {
        setOnConfirmListener(listener);
    }

    public interface OnPillarClickListener extends OnConfirmListener {
    }
}
