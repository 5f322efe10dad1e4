/*
 * Robolectric test of entering a member code. An empty code is refused locally, and an unknown
 * code is refused with the server's message. The user stays on the screen and does not become a
 * member.
 */
package com.teltedor.measure.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.user.AccountScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveCodeJobTest {

    @Test
    public void memberCodeIsRefusedWithServersMessage() {
        // registered returns the mobile of a fresh account with this password.
        String mobile = AccountScreens.registered("secret1");
        HomeActivityN home = AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
        home.findViewById(R.id.set_invite_code).performClick();
        UserActiveCodeSetActivity codeScreen = Screens.next(home);
        codeScreen.findViewById(R.id.active).performClick();
        // Tapping with no code shows the prompt without going to the server.
        assertEquals("请输入会员码", AccountScreens.lastToast());

        ((EditText) codeScreen.findViewById(R.id.et_active_code)).setText("VIP-2026-0001");
        codeScreen.findViewById(R.id.active).performClick();
        // The server's answer arrives asynchronously, so the toast is polled for.
        Screens.waitFor("the answer", () -> "会员码不存在".equals(AccountScreens.lastToast()));
        assertFalse(codeScreen.isFinishing());
        assertFalse(new UserManager(FWApplication.getInstance()).isMemberUser());
    }
}
