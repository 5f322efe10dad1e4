/*
 * A toolbar of image buttons inflated into this LinearLayout; clicks on four of them log an
 * analytics event and post a number on EventBus. The reset button first opens a
 * ConfirmDialogFragment, and only its confirm posts. setUseable attaches or detaches this view as
 * the click listener of those four buttons. Only the constructor taking attrs inflates the layout
 * and enables them; the one-argument constructor leaves every button field null.
 */
package com.teltedor.measure.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.config.Analytics;

/**
 * 画线工具栏
 */
public class SketchBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Set only by the constructor that takes attrs.
     */
    private Context context;

    private View rootView;

    private ImageView repealButton;
    private ImageView retreatButton;
    private ImageView resetButton;
    private ImageView centeredButton;
    private ImageView toolsButton;

    private boolean useable = false;

    public SketchBottomView(Context context) {
        super(context);
    }

    public SketchBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root the inflated children are attached here and the call returns this
        // view, so rootView is this.
        rootView = inflater.inflate(R.layout.layout_sketch_bottom, this);
        initViews();
    }

    private void initViews() {
        repealButton = (ImageView) rootView.findViewById(R.id.iv_sketch_repeal);
        retreatButton = (ImageView) rootView.findViewById(R.id.iv_sketch_retreat);
        resetButton = (ImageView) rootView.findViewById(R.id.iv_sketch_reset);
        centeredButton = (ImageView) rootView.findViewById(R.id.iv_sketch_centered);
        // toolsButton is looked up but setUseable gives it no listener, so its clicks are not
        // handled by onClick.
        toolsButton = (ImageView) rootView.findViewById(R.id.iv_sketch_tools);

        setUseable(true);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four listed fall through with no action.
        switch (v.getId()) {
            case R.id.iv_sketch_repeal:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_cx");
                EventBus.post(2);
                break;
            case R.id.iv_sketch_retreat:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_hf");
                EventBus.post(3);
                break;
            case R.id.iv_sketch_reset:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_cz");
                // Reset posts nothing directly; the post happens only in the dialog's confirm
                // callback.
                showResetDialog();
                break;
            case R.id.iv_sketch_centered:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_jz");
                EventBus.post(4);
                break;
        }
    }

    /**
     * 显示重置对话框
     */
    private void showResetDialog() {
        // The host context must be a support FragmentActivity, otherwise this cast throws
        // ClassCastException.
        FragmentManager fm = ((android.support.v4.app.FragmentActivity) getContext()).getFragmentManager();
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog reads its text from the "message" argument.
        bundle.putString("message", "确定要重置吗?");
        fragment.setArguments(bundle);
        fragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Cancel does nothing, so the reset post is sent only after confirmation.
                EventBus.post(1);
            }

            @Override
            public void onCancel() {

            }
        });
        fragment.show(fm, "deleteFragment");
    }

    public void setUseable(boolean us) {
        // Passing false sets a null listener, which detaches clicks from all four buttons.
        OnClickListener listener = us ? this : null;

        repealButton.setOnClickListener(listener);
        retreatButton.setOnClickListener(listener);
        resetButton.setOnClickListener(listener);
        centeredButton.setOnClickListener(listener);
    }
}
