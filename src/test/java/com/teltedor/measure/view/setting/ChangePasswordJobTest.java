/*
 * Robolectric tests of changing the password from settings. The change is proved by logging in
 * again with the new password. A wrong old password instead leaves the screen open with the
 * server's message. fill types the old password, the new one twice, and submits.
 */
package com.teltedor.measure.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.user.AccountScreens;
import com.teltedor.measure.view.user.PwdModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Test
    public void changePasswordThenLogInWithNewOne() {
        String mobile = AccountScreens.registered("secret1");
        HomeActivityN home = AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = Screens.next(home);
        setting.findViewById(R.id.rl_change_pwd).performClick();
        final PwdModifyActivity modify = Screens.next(setting);
        fill(modify, "secret1", "secret2");
        // The screen finishes only after the server accepts the change.
        Screens.waitFor("the change", modify::isFinishing);
        assertEquals("密码修改成功", AccountScreens.lastToast());

        // Logging in with the new password completes only if the server took it.
        AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret2");
    }

    @Test
    public void wrongOldPasswordShowsServersMessage() {
        String mobile = AccountScreens.registered("secret1");
        AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
        final PwdModifyActivity modify = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
        // With a wrong old password, the new and confirm fields still match, so only the server
        // can refuse it.
        fill(modify, "secret9", "secret2");
        Screens.waitFor("the answer", () -> "原密码错误".equals(AccountScreens.lastToast()));
        assertFalse(modify.isFinishing());
    }

    /**
     * The confirm field gets the same value as the new password, so a mismatch is never what
     * fails.
     */
    private static void fill(PwdModifyActivity modify, String oldPwd, String newPwd) {
        AccountScreens.type(modify, R.id.et_old_pwd, oldPwd);
        AccountScreens.type(modify, R.id.et_new_pwd, newPwd);
        AccountScreens.type(modify, R.id.et_confirm_pwd, newPwd);
        modify.findViewById(R.id.btn_submit).performClick();
    }
}
