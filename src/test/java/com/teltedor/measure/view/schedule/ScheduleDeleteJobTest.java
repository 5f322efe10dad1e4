/*
 * Robolectric tests of deleting schedules from the list, once online and once offline. Each test
 * logs in a fresh user through ScheduleScreens, puts schedules on the server as another device
 * would, and then drives the list screen by taps. A deletion is confirmed by its toast and by what
 * the list, or the server download, holds afterwards.
 */
package com.teltedor.measure.view.schedule;

import static com.teltedor.measure.view.schedule.ScheduleScreens.DAY;
import static com.teltedor.measure.view.schedule.ScheduleScreens.schedule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J33: deleting schedules, and uploading the ones made on this device when the list is left. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDeleteJobTest {

    @Test
    public void deletedScheduleLeavesTheServerAndNewOneReachesIt() throws Exception {
        String user = ScheduleScreens.login();
        // DAY is a count of seconds (86400), so this schedule falls one day from now with remind
        // type 0.
        ScheduleScreens.uploadElsewhere(user, schedule(user, "周先生", DAY, 0));
        ActivityController<ScheduleActivity> list = Robolectric.buildActivity(ScheduleActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_content);
        Screens.waitFor("the schedule", () -> rows.getChildCount() == 1);
        // The new schedule is two days out, so it sorts after the uploaded one and becomes the
        // second row.
        ScheduleScreens.add(list, "吴女士", ScheduleScreens.in(2 * DAY), "不提醒");
        Screens.waitFor("both schedules", () -> rows.getChildCount() == 2);

        // The first row is the one-day schedule 周先生, because the list runs earliest first.
        deleteFirst(list.get(), rows);
        Screens.waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));
        assertEquals("姓名：吴女士;", ScheduleScreens.names(rows));
        // The final wait expects the server to hold only the locally added schedule once the list
        // is left through the back arrow. onServer downloads from "0" and so sees everything the
        // server keeps.
        list.get().findViewById(R.id.iv_back).performClick();
        Screens.waitFor("the upload", () -> ScheduleScreens.onServer(user).size() == 1
                && ScheduleScreens.onServer(user).get(0).client_name.equals("吴女士"));
    }

    @Test
    public void scheduleDeletedOfflineStaysDeleted() throws Exception {
        String user = ScheduleScreens.login();
        ScheduleScreens.uploadElsewhere(user, schedule(user, "郑先生", DAY, 0));
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_content);
        Screens.waitFor("the schedule", () -> rows.getChildCount() == 1);

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the delete is tapped.
        shadowOf(network).setActiveNetworkInfo(null);
        deleteFirst(screen, rows);
        Screens.waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));

        // A freshly built list must show the empty view and no rows. The offline deletion has to
        // hold when the list is loaded again rather than the server copy coming back.
        ScheduleActivity again = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Screens.waitFor("the list", () -> !again.isFinishing()
                && again.findViewById(R.id.tv_no_data).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_content)).getChildCount());
    }

    /** 删除 (edit mode), tick the first row, 删除 at the bottom. */
    private static void deleteFirst(ScheduleActivity screen, RecyclerView rows) {
        // tv_right switches the list into edit mode.
        screen.findViewById(R.id.tv_right).performClick();
        // The tick boxes appear only after edit mode takes effect, so the first row's box is
        // waited for before it is tapped.
        Screens.waitFor("the tick boxes", () -> rows.getChildAt(0).findViewById(R.id.ll_select).isShown());
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
    }
}
