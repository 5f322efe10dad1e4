/*
 * Robolectric tests of schedule reminders. Saving a schedule sets an alarm unless its remind type
 * is 0. fireAll fires every alarm the shadow AlarmManager holds, runs the main looper, and
 * collects the notifications posted. The tests check the notification's text, the screen it opens,
 * and that a deleted schedule posts nothing.
 */
package com.teltedor.measure.view.schedule;

import static com.teltedor.measure.view.schedule.ScheduleScreens.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.view.main.HomeActivityN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;

/** J35: the reminder: an alarm per schedule, a notification when it is due, opening the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderJobTest {

    @Test
    public void dueReminderNotifiesAndOpensHome() throws Exception {
        ScheduleScreens.login();
        // Six minutes ahead with a reminder five minutes before leaves the reminder one minute in
        // the future. A reminder already past would be refused by the form.
        NewScheduleActivity form = ScheduleScreens.add(Robolectric.buildActivity(ScheduleActivity.class).setup(),
                "蒋先生", ScheduleScreens.in(6 * 60), "提前5分钟");

        Notification notification = fireAll(form).get(0);
        // The custom contentView is inflated into a throwaway FrameLayout so its text views can be
        // read.
        View content = notification.contentView.apply(form, new FrameLayout(form));
        assertTrue(text(content, R.id.tv_notification_title).endsWith("喊你去量房啦"));
        assertTrue(text(content, R.id.tv_notification_content).endsWith("-蒋先生-蒋先生的家"));
        assertEquals(HomeActivityN.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachScheduleKeepsItsReminderAndOnlyLiveOnesNotify() throws Exception {
        String user = ScheduleScreens.login();
        Context app = FWApplication.getInstance();
        // At 60, 400 and 600 seconds ahead with remind types 1, 2 and 0. Each is marked uploaded
        // and given its alarm directly, without the form.
        ScheduleModel onTime = schedule(user, "沈先生", 60, 1);
        ScheduleModel early = schedule(user, "韩女士", 400, 2);
        ScheduleModel silent = schedule(user, "杨先生", 600, 0);
        for (ScheduleModel s : Arrays.asList(onTime, early, silent)) {
            ScheduleDbStore.getInstance(app).markUploaded(s);
            ScheduleAlarm.getInstance(app).scheduleAlarm(s);
        }
        // Only the two schedules with a nonzero remind type get an alarm.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // Deleting the early schedule leaves its alarm set. Firing it must still post no
        // notification.
        ScheduleDbStore.getInstance(app).deleteList(Arrays.asList(early));
        ArrayList<Notification> shown = fireAll(app);
        assertEquals(1, shown.size());
        assertTrue(text(shown.get(0).contentView.apply(app, new FrameLayout(app)),
                R.id.tv_notification_content).contains("沈先生"));
    }

    /** Fires every alarm set, as the clock reaching them would; the notifications shown. */
    private static ArrayList<Notification> fireAll(Context context) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The loop walks a copy, so an alarm set or cancelled while firing does not change the
        // list being iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        // Idling the main looper runs any work the receivers posted before the notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return new ArrayList<>(shadowOf(manager).getAllNotifications());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
