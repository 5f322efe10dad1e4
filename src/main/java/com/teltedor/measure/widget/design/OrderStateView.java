/*
 * Draws an order's progress as a row of step labels above a row of step icons, colouring the steps
 * reached so far and marking a failed review step. onFinishInflate inflates the layout and keeps
 * it invisible until setData supplies an order. setData asks DesignOrderState for both the step
 * labels and the current step index, then repaints both rows from them.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.model.design.DesignOrderState;

public class OrderStateView extends LinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private ViewGroup rootView;
	private LinearLayout labelContainer;
	private LinearLayout imageContainer;
	/**
	 * resolveStateIndex replaces this on each setData call; label child i reads entry i.
	 */
	private String[] stateLabels = new String[5];

	public OrderStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInflater();

	}

	public OrderStateView(Context context) {
		this(context, null);
	}

	public OrderStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initInflater() {
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// rootView only exists after this runs, so setData needs the view to have finished
		// inflating.
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_order_state, null);
		addView(rootView);
		bindChildViews();
	}

	private void bindChildViews() {
		rootView.setVisibility(INVISIBLE);
		labelContainer = (LinearLayout) rootView.findViewById(R.id.ll_state_label);
		imageContainer = (LinearLayout) rootView.findViewById(R.id.ll_state_img);
	}


	public void setData(DesignModel.DesignOrder data) {

		String orderProgress = data.order_progress;
		String category = data.design_demand.category;
		String isQuick = data.design_demand.urgent;
		int stateIndex = -1;
		rootView.setVisibility(VISIBLE);

		// When both category and urgent are "0", one step is dropped: two children starting at
		// index 2 of the icon row and the label at index 1. The state is then resolved with true.
		if ("0".equals(category) && "0".equals(isQuick)) {
			for (int i = 0; i < 2; i++) {
				imageContainer.removeViewAt(2);
			}
			labelContainer.removeViewAt(1);
			stateIndex = resolveStateIndex(orderProgress, true);
		} else {
			stateIndex = resolveStateIndex(orderProgress, false);
		}

		// An index outside 0..4 leaves both rows unchanged, although the root has already been
		// made visible.
		if (stateIndex < 0 || stateIndex > 4) return;

		int failIndex = -1;
		// 1, 修改label

		for (int i = 0; i < labelContainer.getChildCount(); i++) {

			// Labels up to the current step turn green. The exception is a label whose text is the
			// review-failed label; it turns red and is remembered as failIndex. Later labels turn
			// grey.
			if (i <= stateIndex) {
				View child = labelContainer.getChildAt(i);

				if ("审核未通过".equals(stateLabels[i])) {
					((TextView) child).setTextColor(Color.parseColor("#ff5c5c"));
					((TextView) child).setText(stateLabels[i]);
					failIndex = i;
				} else {
					((TextView) child).setTextColor(Color.parseColor("#03c77b"));
					((TextView) child).setText(stateLabels[i]);
				}


			} else {
				View child = labelContainer.getChildAt(i);
				((TextView) child).setTextColor(Color.parseColor("#999999"));
				((TextView) child).setText(stateLabels[i]);
			}

		}

		for (int i = 0; i < imageContainer.getChildCount(); i++) {
			// The icon row holds two children per step, so step k's icon sits at index 2k. For
			// example, stateIndex 2 checks children 0 to 4. Only ImageView children change. With
			// failIndex -1, failIndex*2 is -2, which never matches, so no fail icon appears.
			if (i <= stateIndex * 2) {

				View child = imageContainer.getChildAt(i);
				if (child instanceof ImageView) {

					if (failIndex * 2 != i) {
						((ImageView) child).setScaleType(ImageView.ScaleType.FIT_CENTER);
						((ImageView) child).setImageResource(R.drawable.order_state_checked);
					} else {
						((ImageView) child).setScaleType(ImageView.ScaleType.FIT_CENTER);
						((ImageView) child).setImageResource(R.drawable.icon_fail);
					}
				}


			} else {

				View child = imageContainer.getChildAt(i);
				if (child instanceof ImageView) {
					((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
					((ImageView) child).setImageResource(R.drawable.order_state_unchecked);
				}

			}
		}
	}


	/**
	 * Sets stateLabels as a side effect before returning the index; setData relies on this when it
	 * repaints the labels after the call.
	 */
	private int resolveStateIndex(String orderProgress, boolean failState) {

		DesignOrderState designOrderState = new DesignOrderState(orderProgress);

		stateLabels = designOrderState.getStateLabels(failState);

		return designOrderState.getStateIndex(failState);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}
}
