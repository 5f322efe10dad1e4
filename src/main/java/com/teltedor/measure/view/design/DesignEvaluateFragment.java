/*
 * Lets the user rate a design and write a comment, then submits both through DesignService. The
 * design number comes from the "no" argument. On success it posts EventBus code 28 and goes back.
 * onViewCreated builds the views first, then reads the stored user id and creates the service, so
 * the service exists before any click can arrive.
 */
package com.teltedor.measure.view.design;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.LayoutUtils;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

public class DesignEvaluateFragment extends BaseTitleFragment implements View.OnClickListener {

    private View rootView;

    private TextView houseTitle;
    private TextView titleView;
    private ImageView backImage;
    private TextView rightView;

    private RatingBar ratingBar;
    private EditText inputEdit;
    private Button commitButton;

    private RatingBar hasRatingBar;
    private EditText hasInputEdit;

    private String designNo;

    private DesignService service;

    /**
     * Read from config in onViewCreated, with "" as the default when nothing is stored.
     */
    private String userId; // 登陆用户id

    /**
     * The argument is attached only for a non-empty number. Otherwise designNo stays null, as it
     * does with newInstance.
     */
    public static DesignEvaluateFragment newInstanceWithNo(String no) {
        DesignEvaluateFragment fragment = new DesignEvaluateFragment();
        if (!TextUtils.isEmpty(no)) {
            Bundle bundle = new Bundle();
            bundle.putString("no", no);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static DesignEvaluateFragment newInstance() {
        return new DesignEvaluateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container without attaching, so the layout params apply and the
        // fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_design_evalute, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            designNo = bundle.getString("no");
        }
        // Builds the views before the service exists. This works because clicks are handled only
        // after onViewCreated returns.
        initViews9();
        userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        service = new DesignService();
    }

    private void initViews9() {
        // Header first, then input views, then initPlaceholder, whose body is empty.
        initHeaderViews();
        initInputViews();
        initPlaceholder();
    }

    private void initPlaceholder() {
    }

    private void initInputViews() {

        houseTitle = (TextView) rootView.findViewById(R.id.design_evalute_house_title);

        ratingBar = (RatingBar) rootView.findViewById(R.id.ratebar_design_do_evalute);
        inputEdit = (EditText) rootView.findViewById(R.id.et_evalute_input);
        commitButton = (Button) rootView.findViewById(R.id.btn_evalute_commit);
        commitButton.setOnClickListener(this);

        hasRatingBar = (RatingBar) rootView.findViewById(R.id.ratebar_design_has_evalute);
        hasInputEdit = (EditText) rootView.findViewById(R.id.et_evalute_has_input);
    }

    private void initHeaderViews() {
        // The header is resized by the screen scale from CommonUtils before its child views are
        // looked up.
        float scale = CommonUtils.getScreenScale(_mActivity);
        LayoutUtils.scale(rootView.findViewById(R.id.design_head), scale, 0);
        backImage = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        titleView = (TextView) rootView.findViewById(R.id.quotation_head_title);
        rightView = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        titleView.setText("设计评价");
        backImage.setOnClickListener(this);
        rightView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_back:
                goBack();
                break;
            case R.id.btn_evalute_commit:
                submitEvaluation();
                break;
        }
    }

    private void submitEvaluation() {
        String content = inputEdit.getText().toString();
        // Rejects empty and whitespace-only text; for example, "   " trims to "" and shows the
        // toast instead of sending.
        if (TextUtils.isEmpty(content) || "".equals(content.trim())) {
            showToast("评价不能为空");
        } else {
            // The float rating is truncated to int, so 3.5 stars is sent as 3.
            service.submitEvaluation(designNo, content, (int) ratingBar.getRating(), new DesignService.Callback() {
                @Override
                public void onSuccess(Object data) {
                    String result = (String) data;
                    handleSuccess(result);
                }

                @Override
                public void onFailure(Object message) {
                    String messageString = (String) message;
                    handleFailure(messageString);
                }

                public void handleSuccess(String result) {
                    showToast("提交成功！");
                    // Posts code 28 so listeners can react to the new evaluation. It then goes
                    // back only if the fragment is still attached, because the callback may arrive
                    // after detach.
                    EventBus.post(28);
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                public void handleFailure(String message) {
                    showToast(message);
                }
            });
        }
    }

    private void goBack() {
        // The back arrow goes through the activity's own back handling.
        _mActivity.onBackPressed();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Only delegates to the base class.
        return super.onBackPressedSupport();
    }

    @Override
    protected String getTitle() {
        return "DesignEvaluateFragment";
    }
}
