/*
 * Shared base for the app's activities. onCreate puts the Analytics singleton in appConfig and
 * tints the status bar. onPostCreate sets touch filtering. onStart checks location services for
 * pages that use the Bluetooth meter. onResume and onPause report the activity to MobclickAgent.
 * Subclasses change this behaviour by overriding the boolean hooks and the empty callbacks at the
 * end; the progress dialog is created on first use and dismissed in onDestroy.
 */
package com.teltedor.measure.app;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.service.member.RewardNotifier;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    protected Analytics appConfig;
    /**
     * Created on the first showProgress call and reused after that; null until then.
     */
    private WaitingDialog waitingDialog;
    // 本页是否已提示过开启定位
    private boolean gpsPrompted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = Analytics.getInstance(this);
        // Pages that return false keep whatever colour their theme or their own code sets.
        if (usesStatusBar()) {
            setStatusBarColorLegacy(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 不允许其他窗口遮挡时, 被遮挡的触摸一律丢弃
        getWindow().getDecorView().setFilterTouchesWhenObscured(!isOverlayAllowed());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 6.0 起蓝牙扫描需要开启定位服务
        if (usesBluetooth()) {
            // Runs on every onStart, so location is checked again each time the page comes back to
            // the foreground.
            if (IdGenerator.isLocationEnabled(this)) {
                // With location on, the subclass hook runs, possibly several times over the
                // activity's life.
                onGpsEnabled();
            } else if (!gpsPrompted) {
                // Marked before showing, so later onStart calls on this instance show no second
                // dialog, for example when the user comes back from settings with location still
                // off.
                gpsPrompted = true;
                ConfirmDialogFragment dialogFragment = ConfirmDialogFragment
                        .newInstance(getString(R.string.open_gps), "温馨提示", "立即设置", "取消");
                dialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the system location settings; when the user returns, onStart runs
                        // again and reaches onGpsEnabled if location was switched on.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialogFragment.show(getFragmentManager(), "OpenGpsFragment");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not outlive its
        // window.
        hideProgress();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setStatusBarColorLegacy(int color) {
        Window window = getWindow();
        // Clearing the translucent flag and adding the bar-background flag lets the colour passed
        // to setStatusBarColor actually be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The return type is inferred from the assignment target; a wrong type fails with
     * ClassCastException where the result is used.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void showProgress(String msg) {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.show(msg);
    }

    public void hideProgress() {
        // Does nothing when showProgress never ran.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    // 完成任务, 领取福币奖励
    public void onNavigationItem(int rewardType) {
        RewardNotifier.grantReward(this, rewardType);
    }

    // 是否允许其他应用的窗口遮挡本页时仍响应触摸
    protected boolean isOverlayAllowed() {
        return true;
    }

    // 状态栏颜色由基类设置; 返回 false 的页面自行处理
    protected boolean usesStatusBar() {
        return true;
    }

    // 页面使用蓝牙测距仪: 进入时检查定位服务, 开启后回调 onGpsEnabled
    protected boolean usesBluetooth() {
        return false;
    }

    /**
     * Empty by default; onStart calls it only when usesBluetooth returns true and location is on.
     */
    protected void onGpsEnabled() {
    }

    // 监听蓝牙开关状态的页面覆写
    protected void registerBluetoothReceiver() {
    }

    /**
     * Empty counterpart to registerBluetoothReceiver, for pages that override both.
     */
    protected void unregisterBluetoothReceiver() {
    }
}
