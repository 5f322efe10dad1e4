/*
 * Hosts the furniture drawing view with a tabbed furniture catalogue and an edit toolbar, and
 * slides these panels in and out as the selection changes. It wires the catalogue and toolbar to
 * FLDrawView, so a catalogue pick starts placing a model and toolbar buttons run edits. It also
 * listens to the view for selection and hide events. panelHidden records which set is on screen,
 * and togglePanel moves between the two with 300 ms animations. setModels passes plan data into
 * the view, and takeModel reads the edited furniture back from the view's edit history.
 */
package com.teltedor.measure.view.flat;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.model.FurnitureModel;

public class FlatFragment extends BaseFragment implements View.OnClickListener, FLDrawView.ModelHideListener
        , FLDrawView.ModelSelectListener {
    private static final String TAG = "SketchFragment";

    private View rootView;
    private FLDrawView drawView;
    private FLBottomModelLayout modelLayout;
    private FLBottomToolView toolView;
    private TabLayout tabLayout;
    private View editLayout;

    /**
     * Ensures the catalogue's first slide off screen runs only once.
     */
    private boolean modelsReady = false;
    /**
     * True while the catalogue and tabs are on screen and the toolbar is moved down, as
     * togglePanel sets it.
     */
    private boolean panelHidden = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flat, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        drawView = (FLDrawView) rootView.findViewById(R.id.fl_draw_view);
        modelLayout = (FLBottomModelLayout) rootView.findViewById(R.id.fl_models);
        toolView = (FLBottomToolView) rootView.findViewById(R.id.fl_tools);

        toolView.setFragment(this);
        editLayout = toolView.findViewById(R.id.edit_ll);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_head);
        // The TabLayout's first child is taken as the row of tabs, so dividers are drawn between
        // the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.layout_divider_vertical));
        bindListeners();
    }

    @Override
    protected String getPageName() {
        return "FlatModelFragment";
    }

    @Override
    public void onClick(View v) {

    }

    private void bindListeners() {
        drawView.setOnModelHideListener(this);
        drawView.setOnModelSelectChangedListener(this);

        modelLayout.setFragment(this);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the tab text to three fixed labels for pager pages 0 to 2; any other tab
                // opens page 3.
                if (tab.getText().toString().equals("家具")) {
                    modelLayout.pager.setCurrentItem(0, true);
                } else if (tab.getText().toString().equals("厨卫")) {
                    modelLayout.pager.setCurrentItem(1, true);
                } else if (tab.getText().toString().equals("电器")) {
                    modelLayout.pager.setCurrentItem(2, true);
                } else {
                    modelLayout.pager.setCurrentItem(3, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        modelLayout.setHandleAddModelListener(drawView);
        toolView.setHandleEditModelListener(drawView);
        // A global layout listener fires on every layout. The check waits until the catalogue has
        // a height, then pushes the tabs and catalogue below the screen once, so they start
        // hidden.
        modelLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (modelLayout.getMeasuredHeight() == 0 || modelsReady) {
                            return;
                        }
                        modelsReady = true;
                        ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getMeasuredHeight() + modelLayout.getMeasuredHeight())
                                .start();
                        ObjectAnimator.ofFloat(modelLayout, "translationY", modelLayout.getMeasuredHeight()).start();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both panels are made visible first and moved only by translation. With forceVisible false,
     * the catalogue is only ever hidden, and only if it is showing. With true, the state is
     * flipped either way, and the toolbar moves opposite to the catalogue.
     */
    public void togglePanel(boolean forceVisible) {
        tabLayout.setVisibility(View.VISIBLE);
        modelLayout.setVisibility(View.VISIBLE);

        if (!forceVisible) {
            if (panelHidden) {
                int modelHeight = modelLayout.getHeight();
                ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getMeasuredHeight() + modelHeight).setDuration(300).start();
                ObjectAnimator.ofFloat(modelLayout, "translationY", modelLayout.getMeasuredHeight()).setDuration(300).start();
                panelHidden = false;
                ObjectAnimator.ofFloat(toolView, "translationY", 0).start();
            }
        } else if (panelHidden) {
            int modelHeight = modelLayout.getHeight();
            ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getMeasuredHeight() + modelHeight).setDuration(300).start();
            ObjectAnimator.ofFloat(modelLayout, "translationY", modelLayout.getMeasuredHeight()).setDuration(300).start();
            panelHidden = false;//已经切换状态
            ObjectAnimator.ofFloat(toolView, "translationY", 0).start();
        } else {
            ObjectAnimator.ofFloat(tabLayout, "translationY", 0).setDuration(300).start();
            ObjectAnimator.ofFloat(modelLayout, "translationY", 0).setDuration(300).start();
            panelHidden = true;//已经切换状态
            ObjectAnimator.ofFloat(toolView, "translationY", toolView.getMeasuredHeight()).start();
        }
    }

    /*************************************
     FLDrawView.ModelSelectListener
     ************************************/
    @Override
    public void onModelSelectChanged(FurnitureModel model, boolean selected) {
        // The edit controls show only while a model is selected, and a selection also slides the
        // catalogue away.
        editLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            togglePanel(false);
        }
    }

    /**************************************
     *  FLDrawView.ModelHideListener
     *************************************/
    @Override
    public void onModelHide() {
        // Since panelHidden is true, togglePanel(true) slides the catalogue off and brings the
        // toolbar back.
        if (panelHidden) {
            togglePanel(true);
        }
    }

    /**
     * Does nothing before onCreateView has found the draw view.
     */
    public void setModels(DrawModel dModel, FLDrawModel mModel) {
        if (drawView != null) {
            drawView.setModels(dModel, mModel);
        }
    }

    /**
     * Returns null when the history reports no changes; otherwise, if modifed is set, the
     * selection is cleared before the model is taken.
     */
    public FLDrawModel takeModel(boolean modifed) {
        if (drawView.getLifeManager().isDirty()) {
            if (modifed) {
                drawView.clearSelection();
            }
            FLDrawModel model = drawView.getLifeManager().takeDrawModel();
            return model;
        }
        return null;
    }
}
