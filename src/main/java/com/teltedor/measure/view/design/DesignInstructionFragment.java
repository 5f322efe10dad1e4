/*
 * Shows a service description page. After the view is created it sets up the toolbar and asks
 * DesignService for the instruction categories. For each category it appends a bold-sized title
 * TextView, then one indented body TextView per description line, all into one LinearLayout. When
 * there is no network, the callback fails, or the list comes back empty, a failure view inside
 * that layout is shown, and tapping it runs the load again. contentLayout must be found before the
 * first load, because both the success and failure paths write to it.
 */
package com.teltedor.measure.view.design;

import android.graphics.Color;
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
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

import java.util.ArrayList;

/**
 * 服务说明
 */

public class DesignInstructionFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Inflated root kept so onViewCreated and initToolbar can look up children after onCreateView
     * returns.
     */
    private View rootView;


    private LinearLayout contentLayout;
    private DesignService designService;

    /**
     * Attaches an empty arguments bundle; this page reads no arguments.
     */
    public static DesignInstructionFragment newInstance() {
        Bundle bundle = new Bundle();
        DesignInstructionFragment fragment = new DesignInstructionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_design_instruction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        // Must be assigned before loadInstructions, because tv_fail is looked up inside this
        // layout on every outcome.
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_instruction_content);
        loadInstructions();
    }

    private void loadInstructions() {
        // Created once and reused, so each retry from the failure view goes through the same
        // service instance.
        if (designService == null) {
            designService = new DesignService();
        }
        // With no network no request is made and the failure view appears at once.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadFailed();
        } else {
            designService.getInstructions(new DesignService.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The success payload is cast unchecked to the instruction list; a different
                    // type would fail here with ClassCastException.
                    ArrayList<DesignModel.DesignInstruction> instructions = (ArrayList<DesignModel.DesignInstruction>) object;
                    handleInstructions(instructions);
                }

                @Override
                public void onFailure(Object object) {
                    String msg = (String) object;
                    handleFailure(msg);
                }

                public void handleInstructions(ArrayList<DesignModel.DesignInstruction> instructions) {
                    showInstructions(instructions);
                }

                public void handleFailure(String msg) {
                    showLoadFailed();
                }
            });
        }

    }

    private void showInstructions(ArrayList<DesignModel.DesignInstruction> instructions) {
        // A null or empty list is handled exactly like a failed request.
        if (instructions == null || instructions.size() == 0) {
            showLoadFailed();
            return;
        }
        // Hides the failure view, then appends rows after the layout's existing children.
        contentLayout.findViewById(R.id.tv_fail).setVisibility(View.GONE);
        for (int i = 0; i < instructions.size(); i++) {
            // The title is added even when a category has no description lines.
            addCategoryTitle(instructions.get(i).category);
            ArrayList<String> decs = instructions.get(i).desc;
            if (decs == null || decs.size() == 0) {
                continue;
            }
            for (int j = 0; j < decs.size(); j++) {
                TextView textView = new TextView(getContext());
                // Four leading spaces give each body line a first-line indent.
                textView.setText("    " + decs.get(j));
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Body lines get 18dp below them, while category titles get 12dp, so paragraphs
                // are spaced wider than a title and its first line.
                params.setMargins(0, 0, 0, CommonUtils.dpToPx(18f, getContext()));
                textView.setLayoutParams(params);
                contentLayout.addView(textView);
            }
        }
    }

    private void addCategoryTitle(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, CommonUtils.dpToPx(12f, getContext()));
        textView.setLayoutParams(params);
        contentLayout.addView(textView);
    }

    private void showLoadFailed() {
        // Listener is attached each time the view is shown; onClick sends the tap back to
        // loadInstructions.
        contentLayout.findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.tv_fail).setOnClickListener(this);
    }


    private void initToolbar() {
        View backView = rootView.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        // Visible toolbar text; getTitle returns a separate fixed identifier string.
        title.setText("服务介绍");
    }


    @Override
    public void onClick(View v) {
        // Back closes the page through the host activity; the failure view retries the load.
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.tv_fail:
                loadInstructions();
                break;
        }
    }

    @Override
    protected String getTitle() {
        return "DesignInstructionFragment";
    }
}
