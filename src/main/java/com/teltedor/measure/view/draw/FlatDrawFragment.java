/*
 * Shows a floor-plan page by reusing the facade drawing view, switched into flat mode. The house
 * number comes from optional arguments. Timestamps are logged in onCreate and onCreateView so the
 * gap between them can be read from the log. resetState is called each time the page resumes.
 */
package com.teltedor.measure.view.draw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.widget.FacadeViewNew;

/**
 * 平面图绘制
 */
public class FlatDrawFragment extends BaseFragment {

    private TextView titleText;          //标题
    private TextView ratioText;          //比例
    private TextView nameText;           //名称
    private TextView timeText;           //测量时间

    private FacadeViewNew facadeView;
    private String houseNo = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Without arguments houseNo stays null.
            houseNo = bundle.getString("no");
        }
        // Logs wall-clock milliseconds under the tag "time" so this can be compared with the
        // onCreateView entry.
        Logger.e("time",System.currentTimeMillis()+"------onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pingmian, container, false);
        initViews(rootView);
        Logger.e("time",System.currentTimeMillis()+"------onCreateView");
        return rootView;
    }

    private void initViews(View rootView) {
        facadeView = (FacadeViewNew) rootView.findViewById(R.id.facade_draw_view);
        // Flat mode is set right after the view is found, before the fragment returns its root
        // view.
        facadeView.setIsFlat(true);

        titleText = (TextView) rootView.findViewById(R.id.tv_fcade_title);
        ratioText = (TextView) rootView.findViewById(R.id.tv_fcade_bili);
        nameText = (TextView) rootView.findViewById(R.id.tv_fcade_name);
        timeText = (TextView) rootView.findViewById(R.id.tv_fcade_time);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        resetState();
    }

    @Override
    protected String getPageName() {
        return "FlatFragment";
    }

    private void resetState() {

    }
}
