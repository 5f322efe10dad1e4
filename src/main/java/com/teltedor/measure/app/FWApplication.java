/*
 * Application class that exposes itself as a static singleton, runs start-up work and tracks live
 * activities through lifecycle callbacks so they can all be finished at once. checkSingleLogin
 * uses that list: it logs the user out, starts the login screen in a new task and finishes every
 * tracked activity. The class also holds the floor plan being edited so screens can share it, and
 * hands the push device token to UserManager once registration succeeds.
 */
package com.teltedor.measure.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.flat.ModelDownloadManager;
import com.teltedor.measure.view.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FWApplication extends Application {
    /**
     * Null until onCreate runs; set there and never cleared.
     */
    private static FWApplication instance;

    // 存活的 Activity, 用于整体退出
    private final List<Activity> activities = new ArrayList<>();
    // 当前编辑的户型
    private DrawModel drawModel;

    public static FWApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned first so that getInstance works for the rest of start-up.
        instance = this;
        super.onCreate();
        PreferenceHelper.init(this);
        // 升级到 32 版时清理旧的 3D 模型包
        ModelDownloadManager.migrateLegacyModel();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds activities that were
                // created and are not yet destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });

        // 页面统计由 BaseFragment 手动上报
        MobclickAgent.openActivityDurationTrack(false);
        // The device token reaches UserManager only through this success callback.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                new UserManager(FWApplication.this).setDeviceToken(deviceToken);
            }
        });
    }

    public DrawModel getDrawModel() {
        return drawModel;
    }

    public void setDrawModel(DrawModel drawModel) {
        this.drawModel = drawModel;
    }

    /**
     * 服务器返回 11111: 登录已失效(账号在别处登录), 退出登录并回到登录页
     */
    public void checkSingleLogin(Activity activity) {
        Toast.makeText(this, "您的账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
        new UserManager(this).logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and removes
        // the old task's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        finishAllActivities();
    }

    public void finishAllActivities() {
        // A copy is iterated because onActivityDestroyed removes entries from activities as the
        // finished activities are destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
