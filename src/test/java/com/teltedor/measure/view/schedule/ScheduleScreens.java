package com.teltedor.measure.view.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.calendar.CalendarApi;
import com.teltedor.measure.service.member.UserManager;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Test support: a logged-in user, schedules on the server, the schedule form and lists as the user sees them. */
public final class ScheduleScreens {
    /**
     * Seconds, not milliseconds: schedule() and in() both take seconds.
     */
    static final long DAY = 24 * 3600L;
    /**
     * Seeded from the clock so that user ids and schedule ids differ between runs against the same
     * server. It is incremented on each use.
     */
    private static long next = System.currentTimeMillis() % 1000000L;

    private ScheduleScreens() {
    }

    /** A user no test has used yet, logged in, in a fresh process. */
    static String login() {
        // The fresh process is set up before the user is saved; the saved login is then the state
        // the test starts from.
        Screens.freshProcess();
        UserInfo user = new UserInfo();
        // For example, next = 123456 gives user id "8123456".
        user.user_id = "8" + next++;
        new UserManager(FWApplication.getInstance()).saveUserInfo(user);
        return user.user_id;
    }

    /** A schedule of the user, inSeconds from now, as the app makes one. */
    static ScheduleModel schedule(String userId, String name, long inSeconds, int remindType) {
        // Server times are Unix seconds kept as strings. Create and modify time are both now.
        long now = System.currentTimeMillis() / 1000;
        // The id joins the name, the current second and the counter, so two calls in the same
        // second still differ.
        return new ScheduleModel(name + now + next++, name, name + "的家", String.valueOf(now + inSeconds),
                remindType, "", String.valueOf(now), String.valueOf(now), userId);
    }

    /** Uploads schedules as another device of the user would. */
    static void uploadElsewhere(String userId, ScheduleModel... schedules) {
        final ResultMsg<?>[] answer = new ResultMsg<?>[1];
        // An upload error fails the test. Otherwise the wait polls until the reply is set.
        CalendarApi.uploadSchedules(userId, Arrays.asList(schedules), r -> answer[0] = r, e -> {
            throw new AssertionError(e);
        });
        Screens.waitFor("the upload", () -> answer[0] != null);
    }

    /** The schedules the server keeps for the user, as a new device would download them. */
    static List<ScheduleModel> onServer(String userId) {
        final ResultMsg<?>[] answer = new ResultMsg<?>[1];
        // Downloads from time "0", so every schedule the server keeps comes back.
        CalendarApi.downloadSchedule(userId, "0", r -> answer[0] = r, e -> {
            throw new AssertionError(e);
        });
        Screens.waitFor("the download", () -> answer[0] != null);
        return ScheduleModel.parseScheduleModels((String) answer[0].getdata());
    }

    /** The names the list shows, top to bottom. */
    static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Only rows laid out as children are read; rows scrolled out of view are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return names.toString();
    }

    /** Fills the new-schedule form as the user does: name, address, date picker (unless date is null), time picker, remind popup. */
    static void fill(NewScheduleActivity form, String name, Calendar date, Calendar time, String remind) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_address)).setText(name + "的家");
        // A null date leaves the date unpicked, which lets a test check the form's refusal.
        if (date != null) {
            form.findViewById(R.id.tv_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the picker's callback before the next picker opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        form.findViewById(R.id.tv_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_remind).performClick();
        PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.lv_select_content);
        // The remind label is looked up in the form's own array; its position there is the item
        // clicked. A label not in the array gives -1.
        int i = Arrays.asList(form.getResources().getStringArray(R.array.schedule_remind_segment)).indexOf(remind);
        choices.performItemClick(null, i, i);
    }

    /** Opens the form from the list with 新建行程, fills it and taps 添加; the list is paused meanwhile. */
    static NewScheduleActivity add(ActivityController<ScheduleActivity> list, String name, Calendar when, String remind) {
        list.get().findViewById(R.id.ll_add_schedule).performClick();
        // The list is paused while the form is on top.
        list.pause();
        NewScheduleActivity form = Screens.next(list.get());
        fill(form, name, when, when, remind);
        form.findViewById(R.id.tv_right).performClick();
        // Only a form that closed hands its result back to the list and resumes it. A refused form
        // leaves the list paused.
        if (form.isFinishing()) {
            shadowOf(list.get()).receiveResult(shadowOf(list.get()).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, shadowOf(form).getResultIntent());
            list.resume();
        }
        return form;
    }

    /** A time inSeconds from now. */
    static Calendar in(long inSeconds) {
        Calendar when = Calendar.getInstance();
        // Seconds to milliseconds; for example, in(DAY) adds 86 400 000 ms.
        when.setTimeInMillis(System.currentTimeMillis() + inSeconds * 1000);
        return when;
    }
}
