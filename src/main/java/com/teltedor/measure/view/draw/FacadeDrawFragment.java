/*
 * Shows an elevation drawing page holding a facade drawing view, a side panel and a delete button.
 * The house number is read from optional arguments. The facade view is given the panel and the
 * button, and this fragment's only part in them is the delete button's click: while the panel is
 * visible, the click hides the button, then fades out, hides and resets the panel.
 */
package com.teltedor.measure.view.draw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.widget.FacadeViewNew;
import com.teltedor.measure.widget.SideViewNew;

/**
 * 立面图绘制
 */
public class FacadeDrawFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;          //标题
    private TextView ratioText;          //比例
    private TextView nameText;           //名称
    private TextView timeText;           //测量时间

    private FacadeViewNew facadeView;
    private ImageView deleteButton;
    private SideViewNew sideView;

    private String houseNo = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional here; without them houseNo stays null.
        if (bundle != null){
            houseNo = bundle.getString("no");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_limian, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    protected String getPageName() {
        return "FacadeFragment";
    }

    private void initViews(View rootView) {
        facadeView = (FacadeViewNew) rootView.findViewById(R.id.facade_draw_view);
        sideView = (SideViewNew) rootView.findViewById(R.id.side_draw_view);
        deleteButton = (ImageView) rootView.findViewById(R.id.img_slide_delete);
        // Tints the delete icon with a colour from resources rather than changing its drawable.
        deleteButton.setColorFilter(getResources().getColor(R.color.quotation_red));

        deleteButton.setOnClickListener(this);

        // Hands the panel and button to the facade view; this fragment only hides them again on
        // click.
        facadeView.bindSideView(sideView, deleteButton);

        titleText = (TextView) rootView.findViewById(R.id.tv_fcade_title);
        ratioText = (TextView) rootView.findViewById(R.id.tv_fcade_bili);
        nameText = (TextView) rootView.findViewById(R.id.tv_fcade_name);
        timeText = (TextView) rootView.findViewById(R.id.tv_fcade_time);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_slide_delete) {
            // Does nothing when the panel is already hidden. fadeOut is called before the
            // visibility is set to invisible and the panel is reset.
            if (sideView.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.INVISIBLE);
                sideView.fadeOut(v);
                sideView.setVisibility(View.INVISIBLE);
                sideView.reset();
            }
        }
    }
}
