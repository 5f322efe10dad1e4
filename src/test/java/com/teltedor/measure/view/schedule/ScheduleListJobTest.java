/*
 * Robolectric tests of the upcoming-schedule list. They cover opening it from home, pull-down
 * refresh of changes made on another device, and pull-up paging until the footer says there is no
 * more. Every test starts from a fresh user whose schedules are uploaded through ScheduleScreens.
 */
package com.teltedor.measure.view.schedule;

import static com.teltedor.measure.view.schedule.ScheduleScreens.DAY;
import static com.teltedor.measure.view.schedule.ScheduleScreens.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.widget.pull.PullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J31: the list of upcoming schedules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListJobTest {

    @Test
    public void homeOpensTheUpcomingSchedulesKeptOnTheServer() throws Exception {
        String user = ScheduleScreens.login();
        // Of the three schedules, 赵先生 is one day in the past and must not be listed.
        ScheduleScreens.uploadElsewhere(user, schedule(user, "王先生", 2 * DAY, 0),
                schedule(user, "李女士", DAY, 0), schedule(user, "赵先生", -DAY, 0));

        HomeActivityN home = Robolectric.buildActivity(HomeActivityN.class).setup().get();
        home.findViewById(R.id.ll_my_schdule).performClick();
        ScheduleActivity screen = Screens.next(home);
        RecyclerView list = screen.findViewById(R.id.rv_content);
        Screens.waitFor("the schedules", () -> list.getChildCount() == 2);
        // The list is ordered by date: 李女士 (one day) before 王先生 (two days).
        assertEquals("姓名：李女士;姓名：王先生;", ScheduleScreens.names(list));
    }

    @Test
    public void pullingDownBringsOnlyTheChangesMadeElsewhere() throws Exception {
        String user = ScheduleScreens.login();
        ScheduleModel first = schedule(user, "何先生", DAY, 0);
        ScheduleScreens.uploadElsewhere(user, first);
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        Screens.waitFor("the schedule", () -> list.getChildCount() == 1);

        ScheduleModel added = schedule(user, "吕先生", 2 * DAY, 0);
        first.client_name = "何女士";
        // modify_time holds seconds. Both the edited and the added schedule get the first one's
        // value plus 10, so they are newer than what the list last downloaded.
        first.modify_time = added.modify_time = String.valueOf(Long.parseLong(first.modify_time) + 10);
        ScheduleScreens.uploadElsewhere(user, first, added);
        ((PullRefreshLayout) screen.findViewById(R.id.house_refresh_layout)).startRefresh(true);
        Screens.waitFor("the changes", () -> "姓名：何女士;姓名：吕先生;".equals(ScheduleScreens.names(list)));
    }

    @Test
    public void pullingUpLoadsTheRestUntilThereIsNoMore() throws Exception {
        String user = ScheduleScreens.login();
        ScheduleModel[] many = new ScheduleModel[7];
        for (int i = 0; i < many.length; i++) {
            many[i] = schedule(user, "客户" + i, (i + 1) * DAY, 0);
        }
        ScheduleScreens.uploadElsewhere(user, many);
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        PullRefreshLayout pull = screen.findViewById(R.id.house_refresh_layout);
        // The adapter count is used rather than child views, because only laid-out rows become
        // children.
        Screens.waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);

        // The loop pulls up one page at a time. Each wait ends either when more items arrive or
        // when the no-more footer appears, so the last page cannot hang the loop.
        while (!pull.findViewById(R.id.footer_no_more_tv).isShown()) {
            int shown = list.getAdapter().getItemCount();
            pull.startLoad(true);
            Screens.waitFor("the next page", () -> list.getAdapter().getItemCount() > shown
                    || pull.findViewById(R.id.footer_no_more_tv).isShown());
        }
        // All seven uploaded schedules are loaded. names reads only the laid-out rows, so just the
        // earliest two are checked.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(ScheduleScreens.names(list).startsWith("姓名：客户0;姓名：客户1;"));
    }
}
