/*
 * Shows the recharge instructions as a list. When the view is created it asks
 * FcoinService.loadInstructions for a list of strings, and on success adds one styled TextView per
 * string to tipContainer. A failure, or a null or empty list, shows the tv_fail view instead, and
 * tapping that view loads again.
 */
package com.teltedor.measure.view.fuwomoney;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 福币充值说明
 *
 */

public class RechargeInstructionFragment extends BaseTitleFragment implements View.OnClickListener {

    private View rootView;

    private LinearLayout tipContainer;
    private List<String> instructions = new ArrayList<String>();
    /**
     * Created on the first load and reused for each retry.
     */
    private FcoinService instructionService;


    public static RechargeInstructionFragment newInstance() {
        Bundle args = new Bundle();
        RechargeInstructionFragment fragment = new RechargeInstructionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_recharge_instruction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipContainer = (LinearLayout) view.findViewById(R.id.ll_tips);
        loadInstructions();
    }

    private void loadInstructions() {
        if (instructionService == null) {
            instructionService = new FcoinService(getContext());
        }
        instructionService.loadInstructions(new DesignService.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((List<String>) object);
            }

            public void handleSuccess(List<String> instructions) {
                showInstructions(instructions);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleFailure(String s) {
                showFailTip();
            }
        });
    }

    private void showInstructions(List<String> instructions) {
        // A null or empty list is handled the same as a failed request.
        if (instructions == null || instructions.size() == 0) {
            showFailTip();
        } else {
            // tv_fail lives inside tipContainer, so it is found there and hidden once real tips
            // arrive.
            tipContainer.findViewById(R.id.tv_fail).setVisibility(View.GONE);
            // Each string gets grey 15sp text, a 20dp bottom margin and a grey circle drawable on
            // its left with 10dp padding. The views are appended after the container's existing
            // children.
            for (int i = 0; i < instructions.size(); i++) {
                TextView tvTips = new TextView(getContext());
                tvTips.setText(instructions.get(i));
                tvTips.setTextColor(Color.parseColor("#666666"));
                tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, CommonUtils.dpToPx(20, getContext()));
                tvTips.setLayoutParams(lp);
                Drawable drawable = getResources().getDrawable(R.drawable.circle_gray_drawable);
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable's
                // minimum size is used here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTips.setCompoundDrawables(drawable, null, null, null);
                tvTips.setCompoundDrawablePadding(CommonUtils.dpToPx(10, getContext()));
                tipContainer.addView(tvTips);
            }
        }
    }

    private void showFailTip() {
        // The click listener is attached each time the tip is shown, so the retry works after
        // every failure.
        tipContainer.findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
        tipContainer.findViewById(R.id.tv_fail).setOnClickListener(this);
    }

    private void resetTips() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fail: {
                // Retries with the same service, and the result again goes through
                // showInstructions.
                loadInstructions();
            }
        }
    }

    @Override
    protected String getTitle() {
        return "RechargeInstructionFragment";
    }
}
