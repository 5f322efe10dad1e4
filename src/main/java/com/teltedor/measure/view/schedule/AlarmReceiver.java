/*
 * Handles the schedule alarm broadcast by looking up the schedule whose number arrives in the
 * "scheduleId" extra and posting a custom-layout notification for it. The notification is posted
 * only when the reminder moment, meaning the schedule time minus its advance time, is at most two
 * minutes away or already past. All time comparisons use epoch seconds, and tapping the
 * notification opens HomeActivityN.
 */
package com.teltedor.measure.view.schedule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.main.HomeActivityN;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String SCHEDULE_ALARM_ACTION = "com.teltedor.measure.SCHEDULE_ALARM";
    public static final String LOG_TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SCHEDULE_ALARM_ACTION.equals(intent.getAction())) {
            // Epoch seconds, matching schedule_time, which showNotification multiplies by 1000 to
            // get milliseconds.
            long currentTime = System.currentTimeMillis() / 1000;
            String id = intent.getStringExtra("scheduleId");
            // If no stored schedule matches the number, nothing is posted.
            ScheduleModel schedule = ScheduleDbStore.getInstance(context).findByNo(id);
            if (null != schedule) {
                long advanceTime = schedule.getAdvanceTime();
                // A negative advance time means this schedule gets no reminder, so the receiver
                // stops here.
                if (advanceTime < 0) return;
                // Seconds left until the reminder moment. For example, schedule_time 10000,
                // advance 600 and now 9300 give 100, which passes the check below. A value already
                // negative (reminder overdue) also passes. parseLong throws NumberFormatException
                // if schedule_time is not numeric.
                long detalTime = Long.parseLong(schedule.schedule_time) - advanceTime - currentTime;
                Logger.e(LOG_TAG, "detalTime is " + detalTime);
                // only notify when the reminder is due within two minutes
                if (detalTime <= 2 * 60) {
                    showNotification(context, schedule);
                }
            }
        }
    }

    private void showNotification(Context context, ScheduleModel model) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivityN.class), 0);
        // Month-day and hour:minute only, in the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // schedule_time holds seconds, so it is scaled to milliseconds for Date.
        String time = format.format(new Date(Long.parseLong(model.schedule_time) * 1000));
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.schedule_notification);
        view.setTextViewText(R.id.tv_notification_title, AppFlavor.getAppTitle() + "喊你去量房啦");
        view.setTextViewText(R.id.tv_notification_content, String.format("%s-%s-%s", time,
                model.client_name, model.client_address));
        Notification notification = new Notification.Builder(context)
                //设置状态栏小图标
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("量房行程提醒,注意查收!")
                .setContent(view)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent)
                .build();
        // The flags field is assigned rather than OR-ed, so auto-cancel is the only flag left on
        // the built notification. Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 1, so each new reminder replaces the previous one still on screen
        // instead of stacking.
        manager.notify(1, notification);
    }
}
