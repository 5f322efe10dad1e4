/*
 * Robolectric tests of inviting friends and sharing the app. A resolvable ACTION_SEND target is
 * registered so the invitation can be shared, and the shared text and the coin reward are checked.
 * Without such a target no chooser starts, and the settings share is refused to non-members.
 */
package com.teltedor.measure.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.main.MiscScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J16 invite friends / share the app, J30 its coin reward (the share library's stand-in hands the share to Android: ACTION_SEND). */
@RunWith(RobolectricTestRunner.class)
public class InvitationJobTest {

    @Test
    public void invitationIsSharedWithTheUsersLinkAndRewarded() {
        HomeActivityN home = MiscScreens.newUserHome();
        InvitationActivity invitation = shareInvitation(home);
        // The started activity is a wrapper whose EXTRA_INTENT carries the ACTION_SEND intent.
        Intent send = shadowOf(invitation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String userId = new UserManager(home).getUserId();
        // The trailing "&" makes sure the user id is complete, not a prefix of a longer one.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("friend/invite/?user_id=" + userId + "&"));
        Screens.waitFor("the reward", () -> MiscScreens.coinToast("邀请好友+5福币"));
        // A fresh home screen must show the balance of 5 that the reward added.
        TextView balance = Robolectric.buildActivity(HomeActivityN.class).setup().get().findViewById(R.id.fwmoney);
        Screens.waitFor("the balance with the reward", () -> "F:5".equals(balance.getText().toString()));
    }

    @Test
    public void withoutAShareAppNothingIsSentAndSettingsShareIsForMembersOnly() {
        HomeActivityN home = MiscScreens.newUserHome();
        home.findViewById(R.id.invite).performClick();
        InvitationActivity invitation = Screens.next(home);
        invitation.findViewById(R.id.tv_share_QQ).performClick();
        assertEquals("当前手机未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNoShare(invitation);

        // Share from settings is refused because a new user has no member code.
        SettingActivity setting = SettingJobsTest.openSetting(home);
        setting.findViewById(R.id.rl_share).performClick();
        assertEquals("该功能仅对会员开放，请先设置会员码", ShadowToast.getTextOfLatestToast());
        assertNoShare(setting);
    }

    /** Invites through WeChat friends, a share app being on the phone; the reward follows. */
    public static InvitationActivity shareInvitation(HomeActivityN home) {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.tencent.mm";
        chat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        // Registering a resolver for text/plain ACTION_SEND makes the package manager report a
        // share app as installed.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        home.findViewById(R.id.invite).performClick();
        InvitationActivity invitation = Screens.next(home);
        invitation.findViewById(R.id.tv_share_wechat_friend).performClick();
        return invitation;
    }

    private static void assertNoShare(Activity activity) {
        // Each call takes the next started intent off the queue until none is left. None of them
        // may be a chooser.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }
}
