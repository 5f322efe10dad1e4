/*
 * Tests the home screen's membership label and expiry prompt, and the banner and VR entries that
 * open web pages from the config. An expired trial is produced in two ways: a system property asks
 * for zero trial days, or an old expiry is stored locally while the server is stopped. Each change
 * is undone in a finally block so later tests see the default server. assertPage and expiryPrompt
 * are shared with other tests in this package.
 */
package com.teltedor.measure.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.view.setting.UserActiveCodeSetActivity;
import com.teltedor.server.MeasureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 membership status / expiry prompt, J11 home config, banners and VR entry, J12 in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Matched exactly against a dialog's title or message by MiscScreens.alert, so any change to
     * the app's wording must be copied here.
     */
    private static final String EXPIRED = "尊敬的用户您好，您的体验版已到期，为了不影响您的正常使用，请立即设置会员码！";

    @Test
    public void trialUserSeesTrialLabelAndNoPrompt() {
        HomeActivityN home = MiscScreens.newUserHome();
        Screens.waitFor("the membership", () -> "体验版".equals(membership(home)));
        // Gives the app a second in which a prompt could still appear, so that the null check
        // below means something.
        MiscScreens.runFor(1000);
        assertNull(expiryPrompt());
    }

    @Test
    public void expiredTrialShowsThePromptWhichOpensTheMemberCode() {
        HomeActivityN home;
        // Sets a trial of zero days for the account registered next, which makes it expired at
        // once; the property is cleared in finally whether or not the prompt shows.
        System.setProperty("measure.server.trialDays", "0");
        try {
            home = MiscScreens.newUserHome();
            Screens.waitFor("the expiry prompt", () -> expiryPrompt() != null);
        } finally {
            System.clearProperty("measure.server.trialDays");
        }
        // The prompt is looked up again after the property is cleared, since it stays showing.
        AlertDialog prompt = expiryPrompt();
        assertEquals("基础版(请设置会员码)", membership(home));
        // Confirming the prompt must lead to the member-code screen.
        MiscScreens.tapPositive(prompt);
        assertTrue(Screens.next(home) instanceof UserActiveCodeSetActivity);
    }

    @Test
    public void knownExpiryStillPromptsWhenTheServerCannotBeReached() {
        UserInfo user = new UserInfo();
        user.user_id = "9001";
        new UserManager(FWApplication.getInstance()).saveUserInfo(user);
        // Seconds, not milliseconds: 31 days is 31 × 24 × 3600 = 2,678,400 s before now, stored as
        // the code's expiry.
        long registered = System.currentTimeMillis() / 1000 - 31 * 24 * 3600;
        CommonUtils.saveConfigString(FWApplication.getInstance(), "code_expire", String.valueOf(registered));
        // With the server down, home can only use the stored expiry; the server is restarted in
        // finally so later tests can reach it.
        MeasureServer.stop();
        try {
            Robolectric.buildActivity(HomeActivityN.class).setup();
            Screens.waitFor("the expiry prompt", () -> expiryPrompt() != null);
        } finally {
            MeasureServer.start();
        }
    }

    @Test
    public void bannerAndVrEntryOpenTheirPagesFromTheConfig() {
        HomeActivityN home = MiscScreens.newUserHome();
        // The banner's first child holds the pages, which are added only once the config arrives.
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        Screens.waitFor("the banner", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertPage(Screens.next(home), "量房宝新功能上线", "http://help.example/measure/news/1.html");

        home.findViewById(R.id.menu_left_vr).performClick();
        NoticeActivity vr = Screens.next(home);
        // The VR entry opens the same web page screen, marked by the "from" extra.
        assertEquals("vr", vr.getIntent().getStringExtra("from"));
        assertPage(vr, "VR设计体验", "http://m.vendor.example/vr/");
    }

    /** The web page screen shows the title and loads the address. */
    static void assertPage(NoticeActivity page, String title, String url) {
        // Both the title view and the last URL the web view loaded must match.
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_notice)).getLastLoadedUrl());
    }

    static AlertDialog expiryPrompt() {
        return MiscScreens.alert(EXPIRED);
    }

    /**
     * The membership text is the first child of this row.
     */
    private static String membership(HomeActivityN home) {
        return ((TextView) ((LinearLayout) home.findViewById(R.id.set_invite_code)).getChildAt(0)).getText().toString();
    }
}
