/*
 * Registers a fresh number through the login screen's 新用户注册 link with the code the server sent,
 * and then logs in to the home screen. A second test checks three refusals on the same number in
 * turn: a wrong code, a second code request too soon, and a number that is already registered.
 */
package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.server.MeasureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void registerWithCodeThenLogInToHome() {
        String mobile = AccountScreens.freshMobile();
        LoginActivity login = AccountScreens.openLogin();
        AccountScreens.registerOrReset(login, "新用户注册", mobile, "a&b+c=1%"); // form characters go as they are typed
        assertEquals("注册成功,请登录", AccountScreens.lastToast());

        AccountScreens.loginToHome(login, mobile, "a&b+c=1%");
        // After login, the stored user info holds the mobile number that was just registered.
        assertEquals(mobile, new UserManager(FWApplication.getInstance()).getUserInfo().mobile);
    }

    @Test
    public void wrongCodeAndTakenNumberAreRefused() {
        String mobile = AccountScreens.freshMobile();
        LoginActivity login = AccountScreens.openLogin();
        RegisterAndFindActivity form = AccountScreens.requestCode(login, "新用户注册", mobile);
        Screens.waitFor("the verification code", () -> MeasureServer.lastCode(mobile) != null);
        // Adds 1 to the sent code, wraps it to six digits and zero-pads it, so the result always
        // differs from the real code. For example, "012345" gives "012346" and "999999" gives
        // "000000".
        String wrong = String.format("%06d", (Integer.parseInt(MeasureServer.lastCode(mobile)) + 1) % 1000000);
        AccountScreens.submit(form, wrong, "secret1");
        Screens.waitFor("the answer", () -> "验证码错误".equals(AccountScreens.lastToast()));
        // A wrong code keeps the form open for another try.
        assertFalse(form.isFinishing());

        RegisterAndFindActivity busy = AccountScreens.requestCode(login, "新用户注册", mobile); // again within the minute
        Screens.waitFor("the busy answer", () -> "当前发送时忙，请稍后操作".equals(AccountScreens.lastToast()));
        // After the busy answer the send button stays clickable, so the user can ask again.
        assertTrue(busy.findViewById(R.id.tv_send_verify_code).isClickable());

        String taken = AccountScreens.registered("secret1");
        RegisterAndFindActivity again = AccountScreens.requestCode(login, "新用户注册", taken);
        // For a number that is already taken, the form closes on its own after the code request,
        // without any code being typed.
        Screens.waitFor("the form to close", again::isFinishing);
        assertEquals("手机号已注册，请登录", AccountScreens.lastToast());
    }
}
