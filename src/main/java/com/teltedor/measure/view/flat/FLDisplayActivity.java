/*
 * Screen that loads a house layout by its "no" extra, builds a DrawModel from the sketch data and
 * an FLDrawModel from flatData, and hands both to FlatFragment. Tapping the title opens
 * FlatModePopup, whose callback createStatusBarView lays a Dimension3Fragment over the hidden flat
 * fragment or removes it again. On back, the fragment's model is serialized into flatData,
 * modify_time is stamped and yun_flag set to "0" so the layout counts as unsynced, and only then
 * does the activity close.
 */
package com.teltedor.measure.view.flat;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.view.draw.Dimension3Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 平面布局：在户型上摆放家具(FlatFragment)，标题弹窗可切换到 3D 效果(Dimension3Fragment)。
 * 离开时把改动写回户型的 flatData 字段
 */
public class FLDisplayActivity extends BaseActivity implements View.OnClickListener, FlatModePopup.OnTabSelectListener {

    private String houseNo;
    private DrawModel drawModel;
    private FLDrawModel flModel;

    private FlatFragment flatFragment;
    private Dimension3Fragment dimension3Fragment;
    private TextView titleView;
    /**
     * Starts on FLAT_TAB to match the fragment added in onCreate; it is passed to the popup and
     * used to ignore re-selecting the open tab.
     */
    private int currentTab = FlatModePopup.FLAT_TAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_display);
        houseNo = getIntent().getStringExtra("no");

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        GenericDao<HouseLayout> dao = new GenericDao<>();
        // Looks the row up by the no column; a missing row or empty sketch data closes the screen,
        // since DrawModel is built from that data.
        List<HouseLayout> layouts = dao.queryByEq(HouseLayout.class, "no", houseNo);
        if (layouts == null || layouts.size() == 0 || TextUtils.isEmpty(layouts.get(0).getData())) {
            showToast("当前户型不存在");
            finish();
            return;
        }
        HouseLayout layout = layouts.get(0);
        drawModel = new DrawModel(layout.getData());
        flModel = FLDrawModel.parseFromJson(houseNo, layout.getFlatData());

        // After a configuration change the FragmentManager restores the fragment under the "flat"
        // tag, so looking it up first avoids adding a second copy.
        flatFragment = (FlatFragment) getSupportFragmentManager().findFragmentByTag("flat");
        if (flatFragment == null) {
            flatFragment = new FlatFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_display_container, flatFragment, "flat")
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // FlatFragment 的视图在 onStart 后才建立
        if (flatFragment != null) {
            // flatFragment stays null only when onCreate returned early, so a finishing screen
            // never receives models.
            flatFragment.setModels(drawModel, flModel);
        }
    }

    /**
     * 当前编辑中的家具布局 json(3D 页面加载家具用)
     */
    public String getFlatDataJson() {
        // Null only when onCreate finished early and the model was never built.
        return flModel == null ? null : flModel.toJson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_title:
                FlatModePopup popup = new FlatModePopup(this, currentTab);
                popup.setOnTabSelectListener(this);
                popup.showAt(titleView, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * FlatModePopup 的标签回调：0 平面布局，1 3D 效果
     */
    @Override
    public void createStatusBarView(int tab) {
        // Re-selecting the open tab does nothing.
        if (tab == currentTab) {
            return;
        }
        if (tab == FlatModePopup.THREE_D_TAB) {
            // Both checks run before any transaction; on failure currentTab is unchanged and the
            // flat view stays.
            if (!IdGenerator.isSupport3d(this)) {
                showToast("当前设备不支持3D显示");
                return;
            }
            if (!new ModelDownloadManager(this).ensureModelReady()) {
                showToast("3D模型资源未下载,不可以查看3D效果");
                return;
            }
            Bundle args = new Bundle();
            args.putString("no", houseNo);
            args.putBoolean("flatdisplay", true);
            dimension3Fragment = new Dimension3Fragment();
            dimension3Fragment.setArguments(args);
            // The flat fragment is hidden, not removed, so its edits survive while the 3D view is
            // shown.
            getSupportFragmentManager().beginTransaction()
                    .hide(flatFragment)
                    .add(R.id.fl_display_container, dimension3Fragment)
                    .commit();
            titleView.setText("3D效果");
        } else {
            getSupportFragmentManager().beginTransaction()
                    .remove(dimension3Fragment)
                    .show(flatFragment)
                    .commit();
            // Drops the reference so the next switch to 3D builds a fresh fragment.
            dimension3Fragment = null;
            titleView.setText("平面布局");
        }
        currentTab = tab;
    }

    @Override
    public void onBackPressed() {
        // Null when onCreate finished early; then there is nothing to save.
        if (flatFragment != null) {
            saveFlatData();
        }
        super.onBackPressed();
    }

    private void saveFlatData() {
        FLDrawModel model = flatFragment.takeModel(true);
        if (model == null) {
            return;
        }
        // The model gets epoch seconds, while the column below gets a local-time yyyyMMddHHmmss
        // string.
        model.setModifyTime(System.currentTimeMillis() / 1000);
        ContentValues cv = new ContentValues();
        cv.put(HouseLayout.COLUMN_FLAT_DATA, model.toJson());
        cv.put(HouseLayout.COLUMN_MODIFY_TIME, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        // "0" marks the layout as changed locally and not yet synced.
        cv.put(HouseLayout.COLUMN_YUN_FLAG, "0");
        int result = new GenericDao<HouseLayout>().updateByField(HouseLayout.class, cv, "no", houseNo);
        // A negative result shows a toast; the temporary edit history is cleared only after a
        // successful update.
        if (result < 0) {
            showToast("保存失败");
        } else {
            ModelEditHistory.clearTempData();
        }
    }
}
