/*
 * Covers the login screen's refusals. A wrong password for a registered account gets the server's
 * message and leaves the screen open. Blank fields are refused on the spot.
 */
package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void wrongPasswordShowsServersMessage() {
        String mobile = AccountScreens.registered("secret1");
        LoginActivity login = AccountScreens.openLogin();
        AccountScreens.typeAndLogin(login, mobile, "secret2");
        Screens.waitFor("the answer", () -> "用户名或密码错误".equals(AccountScreens.lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        LoginActivity login = AccountScreens.openLogin();
        AccountScreens.typeAndLogin(login, AccountScreens.freshMobile(), "");
        // A password of only spaces gets the same message as an empty one, so the password is
        // checked after trimming.
        AccountScreens.typeAndLogin(login, AccountScreens.freshMobile(), "   ");
        assertEquals("请输入您的密码", AccountScreens.lastToast());
        AccountScreens.typeAndLogin(login, " ", "secret1");
        assertEquals("请输入您的账号", AccountScreens.lastToast());
        // None of the three taps opened any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
