/*
 * Tests the house screen and the sketch end to end: opening a house from the library with its plan
 * preview, syncing from the house screen, syncing when leaving the sketch and when sharing from
 * it, and sharing the house link. HouseScreens creates and stores the houses, and its stored
 * record's yunFlag reads 1 once the server has the house and 0 when it does not. Sketches opened
 * through openSketch are kept in openedSketch so the @After method can destroy them.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.main.HouseListActivity;
import com.teltedor.measure.view.main.HouseScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23-25: open a house, sync it to the cloud (from the house screen and on leaving the sketch), share it (the sketch's screenshot: SketchScreenshotJobTest). */
@RunWith(RobolectricTestRunner.class)
public class HouseManagerJobsTest {
    /**
     * The last sketch controller opened, or null when the test opened none.
     */
    private ActivityController<SketchActivity> openedSketch;

    /** The sketch is closed as the system would (it lives on the event bus, which outlives the test). */
    @After
    public void closeSketch() {
        if (openedSketch != null) {
            openedSketch.pause().stop().destroy();
        }
    }

    private SketchActivity openSketch(Intent intent) {
        openedSketch = Robolectric.buildActivity(SketchActivity.class, intent).setup();
        // Waits until the application's DrawModel exists and holds a room, so the sketch has
        // loaded its plan before the test acts on it.
        Screens.waitFor("the sketch", () -> FWApplication.getInstance().getDrawModel() != null
                && FWApplication.getInstance().getDrawModel().getRooms().size() > 0);
        return openedSketch.get();
    }

    private static HouseManagerActivity open(HouseLayout house) {
        Intent intent = new Intent(FWApplication.getInstance(), HouseManagerActivity.class).putExtra("houseNo", house.getNo());
        HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        TextView title = manager.findViewById(R.id.manager_house_title);
        // A non-empty title shows the house has loaded.
        Screens.waitFor("the house", () -> title.getText().length() > 0);
        return manager;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void houseOpenedFromTheLibraryShowsItsPlanAndTiles() throws Exception {
        HomeActivityN home = HouseScreens.home();
        HouseLayout house = HouseScreens.house("阳光小区", true);
        // The replacement puts an apostrophe into the plan, so the preview script must quote the
        // plan correctly to pass it through intact.
        String plan = house.getData().replace("客厅", "Amy's 客厅");
        house.setDrawJson(plan);
        new com.teltedor.measure.layout.GenericDao<HouseLayout>().update(house);
        home.findViewById(R.id.house_structure_all).performClick();
        HouseListActivity library = Screens.next(home);
        RecyclerView list = library.findViewById(R.id.recycleView_house);
        Screens.waitFor("the house in the library", () -> HouseScreens.row(list, "阳光小区") != null);
        HouseScreens.row(list, "阳光小区").performClick();
        HouseManagerActivity manager = Screens.next(library);
        TextView title = manager.findViewById(R.id.manager_house_title);
        Screens.waitFor("the house", () -> title.getText().length() > 0);
        assertEquals("阳光小区  1", title.getText().toString());
        assertEquals("业主:业主", ((TextView) manager.findViewById(R.id.manager_house_user)).getText().toString());

        WebView preview = manager.findViewById(R.id.draw_webview);
        // Opening and closing the asset proves 2d.html exists before its load is reported as
        // finished.
        manager.getAssets().open("drawFlatView/2d.html").close();
        shadowOf(preview).getWebViewClient().onPageFinished(preview, "file:///android_asset/drawFlatView/2d.html");
        String script = shadowOf(preview).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:showHouse(") && script.endsWith(")"));
        // 21 is the length of "javascript:showHouse(". The text between that prefix and the
        // closing parenthesis must parse as a JSON string literal equal to the plan, since
        // nextValue gives back a String for a quoted literal.
        assertEquals(plan, new org.json.JSONTokener(script.substring(21, script.length() - 1)).nextValue());

        manager.findViewById(R.id.ll_sketch_house).performClick();
        Intent sketch = shadowOf(manager).getNextStartedActivity();
        assertEquals(SketchActivity.class.getName(), sketch.getComponent().getClassName());
        assertEquals(house.getNo(), sketch.getStringExtra("no"));
        // The default of −1 would show a missing extra; the sketch must be opened with type 0.
        assertEquals(0, sketch.getIntExtra("type", -1));
        manager.findViewById(R.id.ll_record_house).performClick();
        assertEquals(house.getNo(), shadowOf(manager).getNextStartedActivity().getStringExtra("houseNo"));
    }

    @Test
    public void aHouseThatIsNotThereStillOpensItsSketch() throws Exception {
        HouseScreens.home();
        Intent intent = new Intent(FWApplication.getInstance(), HouseManagerActivity.class).putExtra("houseNo", "no-such-house");
        HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        // The house screen reports that the house does not exist, yet its sketch button still
        // starts a sketch for the unknown number.
        Screens.waitFor("the answer", () -> ShadowToast.showedToast("当前户型不存在"));
        manager.findViewById(R.id.ll_sketch_house).performClick();
        assertEquals("no-such-house", shadowOf(manager).getNextStartedActivity().getStringExtra("no"));
    }

    @Test
    public void syncButtonUploadsTheHouse() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("望江苑", true);
        HouseManagerActivity manager = open(house);
        manager.findViewById(R.id.iv_right).performClick();
        Screens.waitFor("the sync", () -> ShadowToast.showedToast("同步成功"));
        Screens.waitFor("the house marked synced", () -> HouseScreens.stored(house.getNo()).getYunFlag() == 1);
    }

    @Test
    public void sampleIsNotSyncedAndALoginElsewhereEndsTheSession() throws Exception {
        HouseScreens.home();
        // The sample house is loaded from data2.json for the current user; its sync is refused at
        // once with a toast.
        HouseLayout sample = HouseLayout.loadFromAssets(FWApplication.getInstance(), "data2.json",
                new com.teltedor.measure.service.member.UserManager(FWApplication.getInstance()).getUserId());
        open(sample).findViewById(R.id.iv_right).performClick();
        assertEquals("样板间数据 不需要同步", toast());

        HouseLayout house = HouseScreens.house("望江苑", true);
        HouseManagerActivity manager = open(house);
        // After a login on another device, the sync is answered with the session-ended toast and
        // the house stays unsynced.
        HouseScreens.loginElsewhere();
        manager.findViewById(R.id.iv_right).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.showedToast("您的账号已在其他设备登录，请重新登录"));
        assertEquals(0, HouseScreens.stored(house.getNo()).getYunFlag());
    }

    private void leaveSketch(HouseLayout house) {
        Intent intent = new Intent(FWApplication.getInstance(), SketchActivity.class)
                .putExtra("no", house.getNo()).putExtra("isBack", true);
        openSketch(intent).findViewById(R.id.iv_back).performClick();
    }

    @Test
    public void leavingTheSketchUploadsTheHouse() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("临江花园", true);
        leaveSketch(house);
        Screens.waitFor("the house synced", () -> HouseScreens.stored(house.getNo()).getYunFlag() == 1);
    }

    @Test
    public void sketchUploadRefusedByTheServerLeavesTheHouseUnsynced() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("临江花园", true);
        HouseScreens.loginElsewhere();
        leaveSketch(house);
        // A refused upload changes nothing that could be polled, so the test waits a fixed 1.5 s
        // before checking that yunFlag is still 0.
        long answered = System.currentTimeMillis() + 1500; // the local server answers within a few ms
        Screens.waitFor("the server's answer", () -> System.currentTimeMillis() > answered);
        assertEquals(0, HouseScreens.stored(house.getNo()).getYunFlag());
    }

    @Test
    public void sketchShareSyncsTheHouse() throws Exception {
        HouseScreens.home();
        new com.teltedor.measure.service.member.UserManager(FWApplication.getInstance()).setUserType(2); // a member
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        SketchActivity sketch = openSketch(new Intent(FWApplication.getInstance(), SketchActivity.class).putExtra("no", house.getNo()));
        installShareTarget(sketch);
        sketch.findViewById(R.id.img_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // QQ
        Intent chooser = shadowOf(sketch).getNextStartedActivity();
        // The chooser wraps the share intent, whose text must end with the house's share link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("/measure/open/share?no=" + house.getNo()));
        Screens.waitFor("the house synced", () -> HouseScreens.stored(house.getNo()).getYunFlag() == 1);
    }

    private static void installShareTarget(android.app.Activity screen) {
        // Registers one activity for a text/plain ACTION_SEND, so the share code finds an app to
        // hand the link to.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.tencent.mm";
        chat.activityInfo.name = "com.tencent.mm.ShareImgUI";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }

    @Test
    public void shareHandsTheHouseLinkToAndroidsChooser() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("春晓苑", true);
        HouseManagerActivity manager = open(house);
        manager.findViewById(R.id.iv_right_2).performClick();
        // Before any target is registered, the first share item only shows the not-installed
        // toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("当前手机未安装微信", toast());

        installShareTarget(manager);
        manager.findViewById(R.id.iv_right_2).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must name the house with 量房档案 and end with its share link, and the house
        // screen then shows 分享成功.
        assertTrue(text, text.contains("春晓苑,量房档案") && text.endsWith("/measure/open/share?no=" + house.getNo()));
        assertEquals("分享成功", toast());
    }
}
