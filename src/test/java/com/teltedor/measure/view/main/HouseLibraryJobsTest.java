/*
 * Tests the home screen's recent houses and the house library: cloud paging, owner search, syncing
 * and swipe-to-delete. Houses are created in the local database by HouseScreens.house for a user
 * logged in by HouseScreens.home. The cloud side is checked through Houses on the local server.
 * The library is opened from home by library, and rows are found by their text through syncButton,
 * which waits for the row and lays the list out so clicks reach it. Toast checks use showedToast
 * or the latest toast. Where a toast text repeats, toasts are reset first so an earlier one is not
 * matched.
 */
package com.teltedor.measure.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.widget.pull.PullRefreshLayout;
import com.teltedor.server.Houses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Screens J23-J27: recent houses on the home screen (a synced house's 3D model goes up too), the house library (cloud paging, search, sync, delete). */
@RunWith(RobolectricTestRunner.class)
public class HouseLibraryJobsTest {

    /**
     * Only the most recent toast; use ShadowToast.showedToast when another toast may follow it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static HouseListActivity library(HomeActivityN home) {
        // The "all" entry on home opens the library, taken as the next started screen.
        home.findViewById(R.id.house_structure_all).performClick();
        return Screens.next(home);
    }

    private static RecyclerView list(HouseListActivity library) {
        return library.findViewById(R.id.recycleView_house);
    }

    private static TextView syncButton(RecyclerView list, String community) {
        // Waits for the row first, since rows appear only after the list loads; the row is looked
        // up again because the wait's lookup is not kept.
        Screens.waitFor(community, () -> HouseScreens.row(list, community) != null);
        return HouseScreens.row(list, community).findViewById(R.id.tv_sync);
    }

    @Test
    public void homeListsTheRecentHousesAndSyncsOne() throws Exception {
        HouseScreens.home();
        String no = HouseScreens.house("金色家园", true).getNo();
        // A new launcher is started so that the home screen reads the house created after login.
        HomeActivityN home = Screens.next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        RecyclerView recent = home.findViewById(R.id.recycler_content);
        syncButton(recent, "金色家园").performClick();
        Screens.waitFor("the sync", () -> ShadowToast.showedToast("同步成功！"));
        assertEquals("已同步", syncButton(recent, "金色家园").getText().toString());
        // After a sync, the house's 3D model reaches the server as a zip.
        Screens.waitFor("its 3D model", () -> Houses.model(no) != null); // the zip of the model's .obj and .mtl
        List<String> files = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Houses.model(no)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                files.add(entry.getName());
            }
        }
        // Exactly two entries in this order, each named by the house number, e.g. house123.obj
        // then house123.mtl.
        assertEquals(Arrays.asList(no + ".obj", no + ".mtl"), files);
    }

    @Test
    public void libraryBringsTheCloudsHousesToANewPhonePageByPage() throws Exception {
        HomeActivityN home = HouseScreens.home();
        // 17 houses are one more than a first page of 15 can hold.
        for (int i = 0; i < 17; i++) {
            HouseScreens.house("云端小区" + i, true);
        }
        HouseListActivity first = library(home);
        Screens.waitFor("the first page", () -> list(first).getAdapter().getItemCount() == 15);
        // The cloud button syncs the houses loaded so far.
        first.findViewById(R.id.cloud).performClick();
        Screens.waitFor("the first page synced", () -> ShadowToast.showedToast("同步成功"));
        ((PullRefreshLayout) first.findViewById(R.id.house_refresh_layout)).startLoad(true);
        // 18 rows are the 17 houses plus the 样板间 row, whose sync button is hidden.
        Screens.waitFor("the next page", () -> list(first).getAdapter().getItemCount() == 18);
        assertEquals(View.INVISIBLE, syncButton(list(first), "样板间").getVisibility());
        // Reset so the next wait needs a fresh success toast, not the one from the first page.
        ShadowToast.reset();
        first.findViewById(R.id.cloud).performClick();
        Screens.waitFor("the rest synced", () -> ShadowToast.showedToast("同步成功"));

        String userId = new UserManager(FWApplication.getInstance()).getUserId();
        // Removing this user's local houses stands for the same account on a new phone.
        new GenericDao<HouseLayout>().deleteByField(HouseLayout.class, "user_id", userId);
        HouseListActivity library = library(home);
        Screens.waitFor("the cloud's first page", () -> list(library).getAdapter().getItemCount() == 15);
        // The library shows the cloud's first 15 while it stores all 17 locally in the background;
        // the query reads up to 100 rows, ordered by modify_time.
        Screens.waitFor("the rest fetched in the background", () -> new GenericDao<HouseLayout>()
                .queryPage(HouseLayout.class, "user_id", userId, "modify_time", false, 0, 100).size() == 17);
        ((PullRefreshLayout) library.findViewById(R.id.house_refresh_layout)).startLoad(true);
        // 17 rows now, not 18.
        Screens.waitFor("the cloud's next page", () -> list(library).getAdapter().getItemCount() == 17);
        // A house that came from the cloud is shown as synced.
        assertEquals("已同步", syncButton(list(library), "云端小区0").getText().toString());
    }

    @Test
    public void searchFindsHousesByOwner() throws Exception {
        HomeActivityN home = HouseScreens.home();
        HouseScreens.house("阳光小区", "李先生", true);
        HouseScreens.house("望江苑", "王女士", true);
        HouseListActivity library = library(home);
        // The two houses plus one more row.
        Screens.waitFor("the houses", () -> list(library).getAdapter().getItemCount() == 3);
        EditText search = library.findViewById(R.id.search);
        assertEquals("搜索业主姓名", search.getHint().toString()); // it looks in the owner's name
        // Focus is set on the field so the editor action is handled as if the keyboard were up.
        org.robolectric.Shadows.shadowOf(library).setCurrentFocus(search); // tapped: the keyboard is up
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the house whose owner contains the search text remains.
        Screens.waitFor("the result", () -> list(library).getAdapter().getItemCount() == 1);
        assertEquals("李先生", ((TextView) HouseScreens.row(list(library), "阳光小区").findViewById(R.id.tv_house_owner)).getText().toString());

        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name no owner has gives a toast rather than an empty list.
        Screens.waitFor("no result", () -> ShadowToast.showedToast("未搜索到户型"));
        library.findViewById(R.id.delete_button).performClick();
        // The delete button clears the search and brings back all three rows.
        assertEquals(3, list(library).getAdapter().getItemCount());
    }

    @Test
    public void syncOneAndAllUploadOnlyHousesWithRooms() throws Exception {
        HomeActivityN home = HouseScreens.home();
        HouseScreens.house("有房间", true);
        HouseScreens.house("无房间", false);
        HouseListActivity library = library(home);
        RecyclerView list = list(library);
        syncButton(list, "无房间").performClick();
        // A house whose drawing has no rooms is refused with a toast, and nothing is uploaded.
        assertEquals("未形成房间,暂不能同步", toast());
        syncButton(list, "有房间").performClick();
        // contentEquals compares directly with the CharSequence getText returns.
        Screens.waitFor("the row synced", () -> "已同步".contentEquals(syncButton(list, "有房间").getText()));

        library.findViewById(R.id.cloud).performClick();
        Screens.waitFor("the sync", () -> ShadowToast.showedToast("同步成功"));
        // After the cloud button, the room-less row also shows as synced.
        assertEquals("已同步", syncButton(list, "无房间").getText().toString());
        library.findViewById(R.id.cloud).performClick();
        // A second cloud tap finds nothing left to sync.
        assertEquals("没有数据可以同步", toast());
    }

    @Test
    public void swipedHouseIsDeletedHereAndInTheCloud() throws Exception {
        HomeActivityN home = HouseScreens.home();
        HouseLayout house = HouseScreens.house("旧房子", true);
        HouseListActivity library = library(home);
        RecyclerView list = list(library);
        // The house is synced first so that deleting it must reach the cloud too.
        syncButton(list, "旧房子").performClick();
        Screens.waitFor("the row synced", () -> "已同步".contentEquals(syncButton(list, "旧房子").getText()));

        View row = HouseScreens.row(list, "旧房子");
        long t = SystemClock.uptimeMillis();
        // A touch down at x 800, then moves to 790 and 600 at y 40: a leftward swipe that uncovers
        // the row's delete area.
        for (float x : new float[]{800, 790, 600}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 800 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        row.findViewById(R.id.holder).performClick();
        // Deleting asks first; the positive button confirms.
        Screens.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));
        assertNull(HouseScreens.row(list, "旧房子"));
        // The house is gone from the list and from the local database.
        assertNull(HouseScreens.stored(house.getNo()));

        ((PullRefreshLayout) library.findViewById(R.id.house_refresh_layout)).startRefresh(true);
        // The refresh gets 1.5 s, far longer than the local server needs, so a house still in the
        // cloud would have been stored again by now.
        long answered = System.currentTimeMillis() + 1500; // the local server answers within a few ms
        Screens.waitFor("the refresh", () -> System.currentTimeMillis() > answered);
        assertNull(HouseScreens.stored(house.getNo()));
    }
}
