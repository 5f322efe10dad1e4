/*
 * Robolectric tests of the settings screen and the pages it opens: the toggles, clearing the
 * cache, feedback, the upgrade check, about and the VR page. openSetting, used here and by other
 * tests, taps settings on a home screen and returns the screen it started. Each test starts from a
 * new user's home through MiscScreens.
 */
package com.teltedor.measure.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.main.MiscScreens;
import com.teltedor.server.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

/** J17 setting toggles, J18 clear cache, J19 feedback, J20 upgrade check, J21 about, J22 VR design page. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Test
    public void togglesAreKeptAndWallOptimizingIsPerUser() {
        SettingActivity setting = openSetting(MiscScreens.newUserHome());
        // Both toggles start on and are switched off by one tap each.
        setting.findViewById(R.id.wifi_toggle).performClick();
        setting.findViewById(R.id.wall_optimize_toggle).performClick();
        assertFalse(CommonUtils.getAdsFlag(setting, SettingActivity.AUTO_SYNC_KEY, true)); // read by SketchActivity
        assertFalse(AppConfig.isAutoThick(setting));

        // For a second new user, wall optimizing is back to on, so it is kept per user. The wifi
        // toggle stays off, so it is not kept per user.
        SettingActivity other = openSetting(MiscScreens.newUserHome());
        assertTrue(AppConfig.isAutoThick(other));
        assertTrue(((ToggleButton) other.findViewById(R.id.wall_optimize_toggle)).isChecked());
        assertFalse(((ToggleButton) other.findViewById(R.id.wifi_toggle)).isChecked());
    }

    @Test
    public void clearCacheAsksThenEmptiesTheCache() throws Exception {
        HomeActivityN home = MiscScreens.newUserHome();
        // A 3 MiB file in the cache directory gives a cache size whose text starts with "3".
        try (RandomAccessFile cached = new RandomAccessFile(new File(home.getCacheDir(), "pictures.bin"), "rw")) {
            cached.setLength(3 * 1024 * 1024);
        }
        SettingActivity setting = openSetting(home);
        TextView size = setting.findViewById(R.id.tv_memeory_cache);
        assertTrue(size.getText().toString().startsWith("3"));
        setting.findViewById(R.id.rl_clear_cache).performClick();
        // Idling lets the confirmation dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MiscScreens.tapPositive(MiscScreens.alert("确定清除本地缓存吗？"));
        assertEquals("0M", size.getText().toString());
        // IdGenerator.getCacheSize is expected to report the same emptied size as the screen.
        assertEquals("0M", com.teltedor.measure.crypto.IdGenerator.getCacheSize());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        // A second clear on an empty cache shows the nothing-to-clear toast instead of the dialog.
        setting.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("暂无缓存可清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentOrRefusedWhenEmpty() {
        HomeActivityN home = MiscScreens.newUserHome();
        SettingActivity setting = openSetting(home);
        setting.findViewById(R.id.rl_suggestion).performClick();
        FeedbackActivity feedback = Screens.next(setting);
        feedback.findViewById(R.id.tv_quotation_right).performClick();
        assertEquals("您还没有输入意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望能导出PDF");
        feedback.findViewById(R.id.tv_quotation_right).performClick();
        Screens.waitFor("the feedback to be sent", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server must have received exactly this one piece of feedback from the user.
        assertEquals(Collections.singletonList("希望能导出PDF"), Content.feedbackFrom(new UserManager(home).getUserId()));
    }

    @Test
    public void upgradeIsOfferedOnlyForANewerVersion() {
        SettingActivity setting = openSetting(MiscScreens.newUserHome());
        // The task list is given the setting screen as its top activity before the update check
        // runs.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(setting, SettingActivity.class);
        shadowOf((ActivityManager) setting.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        setting.findViewById(R.id.rl_update).performClick();
        // runFor gives the check time to finish, so the missing dialog means no offer rather than
        // a slow answer.
        MiscScreens.runFor(1500);
        assertNull(MiscScreens.alert("发现新版本"));

        // These properties make the server report a version code one above the installed one.
        System.setProperty("measure.server.latestVersionName", "9.9.9");
        System.setProperty("measure.server.latestVersionCode", String.valueOf(AppUtil.getVersionCode(setting) + 1));
        try {
            setting.findViewById(R.id.rl_update).performClick();
            Screens.waitFor("the upgrade offer", () -> MiscScreens.alert("发现新版本") != null);
        } finally {
            System.clearProperty("measure.server.latestVersionName");
            System.clearProperty("measure.server.latestVersionCode");
        }
        // Accepting the offer starts an activity whose data is the download address.
        MiscScreens.tapPositive(MiscScreens.alert("发现新版本"));
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals("http://3d.measure.example/measure/open/app/download/", download.getDataString());
    }

    @Test
    public void aboutShowsItsPictureAndVrPageSavesItsCode() {
        SettingActivity setting = openSetting(MiscScreens.newUserHome());
        setting.findViewById(R.id.rl_about).performClick();
        AboutFuwoActivity about = Screens.next(setting);
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((ImageView) about.findViewById(R.id.introduce_me)).getDrawable() != null);

        setting.findViewById(R.id.rl_vr).performClick();
        DShowActivity vr = Screens.next(setting);
        // A long press on the code picture saves it as img/design.jpg under the app's storage
        // directory.
        vr.findViewById(R.id.code_img).performLongClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(FileUtils.getStorageDir(vr) + "/img/design.jpg").exists());
    }

    static SettingActivity openSetting(HomeActivityN home) {
        home.findViewById(R.id.setting).performClick();
        return Screens.next(home);
    }
}
