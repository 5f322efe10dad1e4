/*
 * Robolectric test of the history screen, which holds the schedules whose time has passed, in
 * read-only form. It reaches history from the upcoming list and opens one past schedule in view
 * mode.
 */
package com.teltedor.measure.view.schedule;

import static com.teltedor.measure.view.schedule.ScheduleScreens.DAY;
import static com.teltedor.measure.view.schedule.ScheduleScreens.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34: the past schedules, newest first, shown read-only. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHistoryJobTest {

    @Test
    public void historyListsPastSchedulesReadOnly() throws Exception {
        String user = ScheduleScreens.login();
        // Two schedules are in the past (two days and one day ago) and one is a day ahead. The
        // upcoming list shows only the future one.
        ScheduleScreens.uploadElsewhere(user, schedule(user, "冯先生", -2 * DAY, 3),
                schedule(user, "陈女士", -DAY, 0), schedule(user, "褚先生", DAY, 0));
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView upcoming = screen.findViewById(R.id.rv_content);
        Screens.waitFor("the upcoming schedule", () -> upcoming.getChildCount() == 1);

        screen.findViewById(R.id.tv_right_2).performClick();
        HistoryScheduleActivity history = Screens.next(screen);
        RecyclerView rows = history.findViewById(R.id.rv_content);
        Screens.waitFor("the past schedules", () -> rows.getChildCount() == 2);
        // Newest first: the one-day-old 陈女士 comes before the two-day-old 冯先生.
        assertEquals("姓名：陈女士;姓名：冯先生;", ScheduleScreens.names(rows));

        // Row 1 is 冯先生, uploaded with remind type 3. The form is expected to show it as 提前15分钟.
        rows.getChildAt(1).performClick();
        NewScheduleActivity view = Screens.next(history);
        assertEquals("查看行程", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("提前15分钟", ((TextView) view.findViewById(R.id.tv_remind)).getText().toString());
        assertFalse(view.findViewById(R.id.et_name).isEnabled());
        // In view mode the save button must not close the form.
        view.findViewById(R.id.tv_right).performClick();
        assertFalse(view.isFinishing());
    }
}
