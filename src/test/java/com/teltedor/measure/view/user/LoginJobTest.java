/*
 * Drives the login screen against the account server for three cases: a wrong password, blank
 * fields, and an offline login that checks the saved password. The saved password is also checked
 * to be stored without its plain text.
 */
package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.util.CommonUtils;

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
        // The answer comes from a request, so the test polls until the server's message appears as
        // the last toast.
        Screens.waitFor("the answer", () -> "用户名或密码错误".equals(AccountScreens.lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        LoginActivity login = AccountScreens.openLogin();
        AccountScreens.typeAndLogin(login, AccountScreens.freshMobile(), "");
        // The toast is checked only after the second try. A password of spaces must give the same
        // message as an empty one.
        AccountScreens.typeAndLogin(login, AccountScreens.freshMobile(), "   ");
        assertEquals("请输入您的密码", AccountScreens.lastToast());
        AccountScreens.typeAndLogin(login, " ", "secret1");
        assertEquals("请输入您的账号", AccountScreens.lastToast());
        // No dialog ever opened, so none of the refused attempts got as far as showing one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineLoginTakesTheSavedPasswordWhichIsKeptOnlyAsADigest() {
        String mobile = AccountScreens.freshMobile();
        ResultMsg<UserInfo> answer = new Gson().fromJson("{\"code\":\"10000\",\"data\":{\"user_id\":\"7\",\"mobile\":\""
                + mobile + "\"}}", new TypeToken<ResultMsg<UserInfo>>() {}.getType());
        CommonUtils.saveUserInfo(answer, FWApplication.getInstance(), "secret1");
        // The saved value must not contain the plain password, whatever form it takes.
        assertFalse(CommonUtils.getConfigString(FWApplication.getInstance(), "userPass", "").contains("secret1"));

        LoginActivity login = AccountScreens.openLogin();
        // The network is removed only after the login screen is open.
        shadowOf((ConnectivityManager) FWApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AccountScreens.typeAndLogin(login, mobile, "secret2");
        // Offline, a password that does not match the saved one gives the network message, not a
        // wrong-password message.
        assertEquals("请连接网络", AccountScreens.lastToast());
        AccountScreens.typeAndLogin(login, mobile, "secret1");
        assertTrue(login.isFinishing());
    }
}
