/*
 * Resets a registered account's password through the 忘记密码？ link with the server's code. It then
 * logs in with the new password through loginToHome, which waits for the login screen to close.
 */
package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    @Test
    public void resetForgottenPasswordThenLogIn() {
        String mobile = AccountScreens.registered("secret1");
        LoginActivity login = AccountScreens.openLogin();
        AccountScreens.registerOrReset(login, "忘记密码？", mobile, "secret2");
        assertEquals("修改成功,请登录", AccountScreens.lastToast());

        AccountScreens.loginToHome(login, mobile, "secret2");
    }
}
