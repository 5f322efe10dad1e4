package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.server.MeasureServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Test support: the account steps as the user takes them on the screens, against the stand-in server. */
public final class AccountScreens {
    /**
     * Starts from the clock so each run begins at a different number. The remainder keeps it below
     * 10^8, so it always fits the eight digits formatted below.
     */
    private static long next = System.currentTimeMillis() % 100000000L;

    private AccountScreens() {
    }

    /** A mobile number no test has used yet. */
    public static String freshMobile() {
        // Always 11 characters. For example, next = 12345 gives "13900012345". The counter wraps
        // to 0 after 10^8 numbers.
        return "139" + String.format("%08d", next++ % 100000000L);
    }

    public static LoginActivity openLogin() {
        Screens.freshProcess();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps "新用户注册" or "忘记密码？" on the login screen, types the number and taps 立即获取. */
    static RegisterAndFindActivity requestCode(LoginActivity login, String link, String mobile) {
        ArrayList<View> found = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(found, link, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the link text, or the click could land on the wrong one. The
        // text doubles as the failure message.
        assertEquals(link, 1, found.size());
        found.get(0).performClick();
        RegisterAndFindActivity form = Screens.next(login);
        type(form, R.id.et_username, mobile);
        form.findViewById(R.id.tv_send_verify_code).performClick();
        return form;
    }

    /** Types the code and the password into the form and taps its button. */
    static void submit(RegisterAndFindActivity form, String code, String password) {
        type(form, R.id.et_identy_code, code);
        type(form, R.id.et_register_pwd, password);
        // Fails here rather than tapping a button the form still shows as disabled.
        assertTrue(form.findViewById(R.id.btn_register).isEnabled());
        form.findViewById(R.id.btn_register).performClick();
    }

    /** Registers (link "新用户注册") or resets the password (link "忘记密码？") with the code the server sent. */
    public static void registerOrReset(LoginActivity login, String link, String mobile, String password) {
        RegisterAndFindActivity form = requestCode(login, link, mobile);
        // The code is sent asynchronously. Wait until the server holds one for this number before
        // reading it.
        Screens.waitFor("the verification code", () -> MeasureServer.lastCode(mobile) != null);
        submit(form, MeasureServer.lastCode(mobile), password);
        // Returns only once the form has finished, which the callers take as the server having
        // accepted it.
        Screens.waitFor("the form to close", form::isFinishing);
    }

    /** A new account, registered through the screens. */
    public static String registered(String password) {
        String mobile = freshMobile();
        registerOrReset(openLogin(), "新用户注册", mobile, password);
        return mobile;
    }

    /** Types the account into the login screen and taps 登录. */
    public static void typeAndLogin(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in on the given login screen and returns the home screen it opens. */
    public static HomeActivityN loginToHome(LoginActivity login, String mobile, String password) {
        typeAndLogin(login, mobile, password);
        // Waits for the login screen to finish before asking Screens.next for the screen it
        // started.
        Screens.waitFor("the login to finish", login::isFinishing);
        return Screens.next(login);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
