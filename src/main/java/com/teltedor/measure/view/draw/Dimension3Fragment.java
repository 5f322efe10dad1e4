/*
 * Hosts an OpenGL view that draws a saved house layout in 3D through static NativeLib calls. The
 * fragment arguments supply a house number and a flat-display flag. loadHouse looks up the stored
 * layout by that number and passes its JSON to loadHouseJson. That method can first add flat model
 * data, then pushes the house JSON to the native side, initialises it and marks the view ready.
 * The last loaded JSON is kept in a static field so reloadHouse can replay it without a database
 * query, and onDestroy clears both that field and the ready flag.
 */
package com.teltedor.measure.view.draw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.threeDView.NativeLib;
import com.teltedor.measure.threeDView.OpenglesView;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.flat.FLDisplayActivity;
import com.teltedor.measure.view.flat.ModelDownloadManager;

import java.util.ArrayList;

public class Dimension3Fragment extends BaseFragment {

    private static final String TAG = "Dimension3Fragment";

    private View rootView;

    private String houseNo;
    private OpenglesView glView;

    private boolean flatDisplay;

    /**
     * Static, so it is shared by all instances and outlives the view; an empty value means no
     * house has been loaded since the last onDestroy.
     */
    public static String lastHouseJson = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_3d, container, false);

        initView();

        return rootView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // The arguments must be set before the view is created, because the bundle is read without
        // a null check.
        houseNo = bundle.getString("no");
        flatDisplay = bundle.getBoolean("flatdisplay");
        glView = (OpenglesView) rootView.findViewById(R.id.gl_view);
        glView.setFragment(this);
    }

    public void loadHouse() {
        String no = houseNo;
        GenericDao<HouseLayout> dao = new GenericDao<>();
        // Only the first matching layout is used; an empty result or an empty data string leaves
        // the native side untouched.
        ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", no);
        if (houseLayouts.size() > 0) {
            String jsonStr = houseLayouts.get(0).getData();
            if (jsonStr != null && !"".equals(jsonStr)) {
                loadHouseJson(jsonStr);
            }
        }
    }

    public void loadHouseJson(String jsonStr) {
        // In flat-display mode the host activity must be FLDisplayActivity because of the
        // unchecked cast. Model JSON and the model directory are sent only when that activity has
        // flat data.
        if (flatDisplay) {
            String flatJson = ((FLDisplayActivity) getActivity()).getFlatDataJson();
            if (!TextUtils.isEmpty(flatJson)) {
                String modelDir = ModelDownloadManager.getModelDir(getContext());
                NativeLib.addModelJsonStr(flatJson);
                NativeLib.setBaseModelPath(modelDir);
            }
        }

        // Any model data and the house JSON are handed over before init and houseInit, and the
        // view is marked initialised only after both calls return.
        NativeLib.addHouseJsonStr(jsonStr);
        NativeLib.init(getContext().getAssets(), getContext().getFilesDir().getAbsolutePath());
        NativeLib.houseInit();
        lastHouseJson = jsonStr;
        glView.setInit(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG, "Dimension3Fragment-----onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e(TAG, "Dimension3Fragment-----onPause");
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "Dimension3Fragment-----onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastHouseJson = "";
        glView.setInit(false);
        Logger.e(TAG, "Dimension3Fragment-----onDestroy");
    }

    public void reloadHouse() {
        // Replays the cached JSON when there is one, which skips the database lookup; otherwise it
        // falls back to loading by house number.
        if (TextUtils.isEmpty(lastHouseJson)) {
            loadHouse();
        } else {
            loadHouseJson(lastHouseJson);
        }
    }
}
