/*
 * Robolectric tests of the schedule form: adding through the list, the form's validation, and
 * editing an existing schedule. ScheduleScreens.add and fill drive the date picker, time picker
 * and remind popup as a user would. The results are read back from the list rows and toasts.
 */
package com.teltedor.measure.view.schedule;

import static com.teltedor.measure.view.schedule.ScheduleScreens.DAY;
import static com.teltedor.measure.view.schedule.ScheduleScreens.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J32: adding, editing and viewing a schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditJobTest {

    @Test
    public void addedScheduleIsListedWithItsDateTimeAndReward() throws Exception {
        ScheduleScreens.login();
        ActivityController<ScheduleActivity> list = Robolectric.buildActivity(ScheduleActivity.class).setup();
        // Three days ahead at 10:05, so the row's date and its time "10:05" can be checked
        // separately.
        Calendar when = in(3 * DAY);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 5);
        // The same Calendar serves as both date and time. add delivers the form's result to the
        // list and resumes it when the form finishes.
        NewScheduleActivity form = ScheduleScreens.add(list, "张先生", when, "提前1小时");

        RecyclerView rows = list.get().findViewById(R.id.rv_content);
        Screens.waitFor("the new schedule", () -> rows.getChildCount() == 1);
        assertEquals("姓名：张先生;", ScheduleScreens.names(rows));
        // The date text is expected in yyyy-MM-dd form with a trailing space.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd ").format(when.getTime()),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_datetime)).getText().toString());
        assertEquals("10:05", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // The reward toast has a custom view, so its message view is read. Toasts without a view
        // are skipped.
        Screens.waitFor("the reward", () -> shadowOf(form.getApplication()).getShownToasts().stream()
                .map(Toast::getView).anyMatch(v -> v != null
                        && ((TextView) v.findViewById(R.id.message)).getText().toString().startsWith("设置日程+")));
    }

    @Test
    public void formRefusesAMissingDateOrAReminderAlreadyPast() throws Exception {
        ScheduleScreens.login();
        NewScheduleActivity form = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        // A null date skips the date picker, so saving must stop at the missing-date toast.
        ScheduleScreens.fill(form, "钱先生", null, in(DAY), "不提醒");
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择日期时间", ShadowToast.getTextOfLatestToast());

        // 1800 seconds is 30 minutes ahead. A reminder one hour before that would fall 30 minutes
        // in the past, so the form refuses it and stays open.
        Calendar soon = in(1800);
        ScheduleScreens.fill(form, "钱先生", soon, soon, "提前1小时");
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("请确保行程日期和提醒时间有效", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editingChangesTheScheduleInPlace() throws Exception {
        String user = ScheduleScreens.login();
        ScheduleScreens.uploadElsewhere(user, ScheduleScreens.schedule(user, "孙先生", DAY, 0));
        ActivityController<ScheduleActivity> list = Robolectric.buildActivity(ScheduleActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_content);
        Screens.waitFor("the schedule", () -> rows.getChildCount() == 1);

        rows.getChildAt(0).performClick();
        // The list is paused while the form is in front, the way it would be on a device.
        list.pause();
        NewScheduleActivity form = Screens.next(list.get());
        assertEquals("编辑行程", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("不提醒", ((TextView) form.findViewById(R.id.tv_remind)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("孙女士");
        form.findViewById(R.id.tv_right).performClick();
        // Unlike add, no result is handed to the list here. The wait relies on the renamed row
        // appearing once the list is resumed.
        list.resume();

        Screens.waitFor("the edited schedule", () -> "姓名：孙女士;".equals(ScheduleScreens.names(rows)));
        assertTrue(ShadowToast.showedToast("编辑成功"));
    }
}
