/*
 * Tests the help screens reached from a new user's home screen: the tutorial list, the FAQ list
 * and the customer-service screen. Each test logs in through MiscScreens.newUserHome, clicks an
 * entry on the home screen and takes the started screen with Screens.next. It then waits for list
 * rows loaded from the local server and clicks one. The resulting page is checked with
 * HomeJobsTest.assertPage, or the started intent is checked through Robolectric's shadows. Dialogs
 * are answered through confirm, which drains the main looper before tapping.
 */
package com.teltedor.measure.view.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13 measuring tutorials, J14 FAQ, J15 customer service. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensJobTest {

    @Test
    public void tutorialsAreListedAndOpenTheirPageWithoutAVideoPlayer() {
        HomeActivityN home = MiscScreens.newUserHome();
        home.findViewById(R.id.ll_video).performClick();
        LiangFangTutorialActivity tutorials = Screens.next(home);
        ListView list = tutorials.findViewById(R.id.lv_course);
        Screens.waitFor("the courses", () -> list.getCount() == 3);
        // A null view is enough for performItemClick; position 0 is the first course, and no
        // activity is registered for its video, so the test expects the course's web page to open.
        list.performItemClick(null, 0, 0);
        HomeJobsTest.assertPage(Screens.next(tutorials), "快速入门: 第一次量房", "http://help.example/measure/courses/quick-start.html");
    }

    @Test
    public void aVideoPlayerPlaysTheTutorialVideo() {
        // A fake resolver entry, so the package manager reports an activity for viewing this
        // video; the intent registered must match the app's intent in both data and type to be
        // found.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Play";
        HomeActivityN home = MiscScreens.newUserHome();
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(
                        "http://help.example/measure/courses/laser-meter.mp4"), "video/*"), player);
        home.findViewById(R.id.ll_video).performClick();
        LiangFangTutorialActivity tutorials = Screens.next(home);
        ListView list = tutorials.findViewById(R.id.lv_course);
        Screens.waitFor("the courses", () -> list.getCount() == 3);
        // Position 1 is the course whose video the resolver entry above covers, so a viewing
        // intent is started instead of the web page.
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(tutorials).getNextStartedActivity();
        // Data and type are joined so that a single assertion checks both halves of the started
        // intent.
        assertEquals("http://help.example/measure/courses/laser-meter.mp4 video/*", play.getDataString() + " " + play.getType());
    }

    @Test
    public void faqListsPinnedQuestionsFirstAndOpensTheAnswer() {
        HomeActivityN home = MiscScreens.newUserHome();
        home.findViewById(R.id.problem).performClick();
        LiangFangProblemActivity faq = Screens.next(home);
        ListView list = faq.findViewById(R.id.lv_problem);
        // The four rows come from the local server's FAQ data; item 1 is checked against the
        // pinned question the test expects near the top.
        Screens.waitFor("the questions", () -> list.getCount() == 4);
        assertEquals("户型图如何同步到云端?", list.getAdapter().getItem(1));
        list.performItemClick(null, 2, 2);
        HomeJobsTest.assertPage(Screens.next(faq), "如何设置会员码?", "http://help.example/faq/content/?id=30");
    }

    @Test
    public void customServiceOffersWeChatQqAndPhoneFromTheConfig() {
        HomeActivityN home = MiscScreens.newUserHome();
        home.findViewById(R.id.custom_service).performClick();
        CustomServiceActivity service = Screens.next(home);
        // The account number shown comes from the config the app fetched, not from the layout.
        assertEquals("100000000", ((TextView) service.findViewById(R.id.qq_account)).getText().toString());

        // Tapping this copies the account name to the clipboard before any dialog appears, so the
        // clipboard can be checked before confirming.
        service.findViewById(R.id.weChat).performClick();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("measure", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        confirm();
        // Only after confirming is the external messaging app started; the package name identifies
        // which app it is.
        assertEquals("com.tencent.mm", shadowOf(service).getNextStartedActivity().getComponent().getPackageName());

        service.findViewById(R.id.QQ_person).performClick();
        confirm();
        // The started intent carries an app URI whose uin is the service account, which differs
        // from the displayed number checked above.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", shadowOf(service).getNextStartedActivity().getDataString());
    }

    /**
     * The click only posts the dialog, so the main looper is idled first to make it the latest
     * shown; tapPositive then idles again so the app acts on the answer.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        MiscScreens.tapPositive(ShadowAlertDialog.getLatestAlertDialog());
    }
}
