/*
 * Robolectric test of logging out from settings. It checks that the login screen opens, that the
 * setting and home screens finish, and that the stored login is cleared. After that, the launcher
 * goes straight to login.
 */
package com.teltedor.measure.view.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.main.LauncherActivity;
import com.teltedor.measure.view.user.AccountScreens;
import com.teltedor.measure.view.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void logoutReturnsToLoginAndLauncherOpensLogin() {
        String mobile = AccountScreens.registered("secret1");
        HomeActivityN home = AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = Screens.next(home);
        setting.findViewById(R.id.rl_exit).performClick();
        // Screens.next returns the activity the setting screen started.
        assertTrue(Screens.next(setting) instanceof LoginActivity);
        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
        // The logged-out state is written asynchronously, so it is polled before the launcher is
        // built.
        Screens.waitFor("the logout to be stored", () -> !new UserManager(FWApplication.getInstance()).isLoggedIn());

        // A new launcher reads the stored state, so it must open login rather than home.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(Screens.next(launcher) instanceof LoginActivity);
    }
}
