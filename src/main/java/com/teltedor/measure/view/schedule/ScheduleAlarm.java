/*
 * Sets a one-shot wake-up alarm that broadcasts the SCHEDULE_ALARM action, carrying the schedule's
 * no, a set lead time before the schedule starts. A single shared instance holds the application
 * context and the AlarmManager. The broadcast PendingIntent is keyed by the no's hash code, so
 * scheduling the same record again updates the extras and replaces the alarm instead of adding a
 * second one.
 */
package com.teltedor.measure.view.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.util.Logger;

public class ScheduleAlarm {

    private static ScheduleAlarm instance;

    private static final String TAG = ScheduleAlarm.class.getSimpleName();

    private Context context;

    private AlarmManager alarmManager;

    private ScheduleAlarm(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    public static ScheduleAlarm getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleAlarm.class) {
                if (instance == null) {
                    instance = new ScheduleAlarm(context);
                }
            }
        }
        return instance;
    }
    /**
     * 开启一个预提醒
     */
    public void scheduleAlarm(ScheduleModel schedule) {

        if (schedule == null) {
            return;
        }

        // 取出日程时间与当前时间
        long scheduleTime = Long.parseLong(schedule.schedule_time);
        long currentTime = System.currentTimeMillis() / 1000;
        long advanceTime = schedule.getAdvanceTime();

        // 日程时间与提醒时间都晚于当前时间
        if (scheduleTime > currentTime && scheduleTime - advanceTime > currentTime && advanceTime >= 0) {

            Intent intent = new Intent();
            intent.setAction("com.teltedor.measure.SCHEDULE_ALARM");
            intent.putExtra("scheduleId", schedule.no);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, schedule.no.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // 开启一个预提醒
            int ALARM_TYPE = AlarmManager.RTC_WAKEUP;

            // 提醒触发时间（毫秒）
            long DELAY_TIME = (scheduleTime - advanceTime) * 1000;

            // 启动定时任务
            alarmManager.set(ALARM_TYPE, DELAY_TIME, pendingIntent);

            Logger.e(TAG, "set notification success");
        } else {
            Logger.e(TAG, "time is out ,not need to set notification");
        }
    }
}
