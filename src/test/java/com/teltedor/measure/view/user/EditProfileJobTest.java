/*
 * Drives the profile editor the way a user does under Robolectric: it opens the editor from the
 * home screen, fills each field through the dialogs and popups the editor opens, saves, and then
 * checks the stored user info, the avatar file and the coin reward toast. The helpers fillIn and
 * save are the shared steps. save expects the editor to close, so the refusal test clicks the save
 * button itself instead. The change-photo test only checks that choosing the album starts an
 * ACTION_PICK intent.
 */
package com.teltedor.measure.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.main.MiscScreens;
import com.teltedor.measure.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J7 edit profile & avatar (also on the change-photo screen), J8 avatar display. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Test
    public void wholeProfileWithPhotoIsSavedUploadedAndRewarded() {
        AboutMeActivity me = openProfile(MiscScreens.newUserHome());
        fillIn(me, "王工", true);
        save(me);
        UserInfo saved = new UserManager(me).getUserInfo();
        // The fields are joined into one string so that a failure shows every value at once. The
        // expected sex, province and seniority_id come from fillIn's choices: wheel item 1,
        // province item 2 and list position 2.
        assertEquals("王工 F 浙江省 杭州市 330100 3", saved.first_name + " " + saved.sex + " " + saved.province_name
                + " " + saved.city + " " + saved.city_id + " " + saved.seniority_id);
        // The photo taken in fillIn must have been written under the user's id, at the path that
        // avatarFile builds.
        assertTrue(avatarFile(saved).exists());
        Screens.waitFor("the reward", () -> MiscScreens.coinToast("完善个人信息+10福币"));
    }

    @Test
    public void uploadedAvatarIsShownOnAnotherPhone() {
        // Registered through the screens, so the same number can reach the home screen a second
        // time later.
        String mobile = AccountScreens.registered(MiscScreens.PASSWORD);
        AboutMeActivity me = openProfile(MiscScreens.home(mobile));
        fillIn(me, "王工", true);
        save(me);
        File avatar = avatarFile(new UserManager(me).getUserInfo());
        // Deleting the local copy means the avatar can only reappear if the next home screen
        // downloads it again.
        assertTrue(avatar.delete());

        MiscScreens.home(mobile);
        Screens.waitFor("the avatar to be downloaded", avatar::exists);
        // A new home screen is built after the download, so its avatar view loads the file that
        // was just fetched.
        ImageView shown = Robolectric.buildActivity(HomeActivityN.class).setup().get().findViewById(R.id.user_avatar);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void profileWithoutPhotoClosesAndAnIncompleteOneEarnsNothing() {
        AboutMeActivity me = openProfile(MiscScreens.newUserHome());
        // With no photo and the company emptied, the profile is saved but counts as incomplete.
        fillIn(me, "李工", false);
        ((EditText) me.findViewById(R.id.et_company)).setText("");
        save(me);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("李工", new UserManager(me).getUserInfo().first_name);
        // Lets 1.5 s of app time pass first, so a reward that came late would still be caught by
        // the check below.
        MiscScreens.runFor(1500);
        assertFalse(MiscScreens.coinToast("完善个人信息+10福币"));
    }

    @Test
    public void emptyNameOrNoCityIsRefused() {
        AboutMeActivity me = openProfile(MiscScreens.newUserHome());
        // The name is checked before the city, so the empty name must be refused first; only after
        // a name is typed does the city message appear.
        me.findViewById(R.id.tv_quotation_right).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) me.findViewById(R.id.tv_name)).setText("王工");
        me.findViewById(R.id.tv_quotation_right).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(me.isFinishing());
    }

    @Test
    public void changePhotoScreenOffersTheAlbum() {
        Screens.freshProcess();
        ChangePhotoActivity change = Robolectric.buildActivity(ChangePhotoActivity.class).setup().get();
        change.findViewById(R.id.iv_change).performClick();
        // The popup's views are looked up only after the main looper has run the pending layout
        // work.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the choice is laid out
        latestPopup().getContentView().findViewById(R.id.system_pic).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(change).getNextStartedActivity().getAction());
    }

    static AboutMeActivity openProfile(HomeActivityN home) {
        home.findViewById(R.id.ll_user_info).performClick();
        return Screens.next(home);
    }

    /** Name, sex 女, area 浙江省-杭州市, seniority 3–5年, company and job; a camera photo when asked. */
    static void fillIn(AboutMeActivity me, String name, boolean photo) {
        ((EditText) me.findViewById(R.id.tv_name)).setText(name);
        me.findViewById(R.id.rl_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((WheelView) sex.findViewById(R.id.wheel_sex)).setCurrentItem(1);
        sex.findViewById(R.id.tv_ensure).performClick();
        me.findViewById(R.id.rl_area).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(2);
        area.findViewById(R.id.ensure).performClick();
        me.findViewById(R.id.rl_seniority).performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.lv_select_content)).performItemClick(null, 2, 2);
        ((EditText) me.findViewById(R.id.et_company)).setText("示例装饰");
        ((EditText) me.findViewById(R.id.et_position)).setText("量房师");
        // The camera result carries a 300×300 bitmap in the "data" extra, which the editor
        // receives as the photo.
        if (photo) {
            me.findViewById(R.id.rl_photo).performClick();
            latestPopup().getContentView().findViewById(R.id.camera).performClick();
            Intent camera = shadowOf(me).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(me).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        }
    }

    static void save(AboutMeActivity me) {
        me.findViewById(R.id.tv_quotation_right).performClick();
        // Saving is finished only when the editor closes; a refused save never closes it.
        Screens.waitFor("the profile to be saved", me::isFinishing);
    }

    private static File avatarFile(UserInfo user) {
        // The path is the storage dir plus "/img/" plus the user_id plus ".jpg"; for example,
        // user_id 42 gives <storage>/img/42.jpg.
        return new File(FileUtils.getStorageDir(RuntimeEnvironment.getApplication()) + "/img/" + user.user_id + ".jpg");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
