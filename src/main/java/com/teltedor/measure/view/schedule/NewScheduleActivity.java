/*
 * Shows a form for creating, editing or viewing one schedule, with the mode chosen from the intent
 * extras. Without a "data" model the form creates a new schedule. With one and "isHistory" set it
 * is read-only, and otherwise it edits that model. The date and time pickers both write into one
 * shared Calendar and keep scheduleTimeMillis in step with it. saveSchedule then checks the input,
 * fills the model, passes it to SchedulePresenter, registers its alarm through ScheduleAlarm and
 * returns the model as the activity result.
 */
package com.teltedor.measure.view.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.model.ScheduleModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.PopupSelector;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class NewScheduleActivity extends BaseActivity
        implements View.OnClickListener {

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText remarkEdit;
    private TextView timeText;
    private TextView dateText;
    private TextView remindText;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Shared by both pickers, so choosing only a date keeps the previous hour and minute, and
     * choosing only a time keeps the date.
     */
    private Calendar calendar;
    private PopupSelector remindPicker;
    /**
     * Milliseconds since the epoch; it stays 0 for a new schedule until a picker sets it.
     */
    private long scheduleTimeMillis;
    private boolean isHistory;

    private SchedulePresenter schedulePresenter;
    private ScheduleModel schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_schedule);
        Intent intent = getIntent();
        // These extras must be read before initViews, because initViews branches on schedule and
        // isHistory.
        Serializable data = intent.getSerializableExtra("data");
        isHistory = intent.getBooleanExtra("isHistory", false);
        if (data != null) {
            schedule = (ScheduleModel) data;
        }
        initViews();
        schedulePresenter = new SchedulePresenter(this, new SchedulePresenter.ScheduleCallbackAdapter() {
            @Override
            public void onSaveSuccess(String message) {
                showToast(message);
            }
        });
    }

    private void initViews() {
        TextView rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        addressEdit = (EditText) findViewById(R.id.et_address);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeText.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.tv_remind);
        remindText.setOnClickListener(this);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        calendar = Calendar.getInstance();
        if (schedule == null) {
            ((TextView) findViewById(R.id.tv_title)).setText("新建行程");
            rightButton.setText("添加");
        } else {
            if (isHistory) {
                ((TextView) findViewById(R.id.tv_title)).setText("查看行程");
                // View mode hides the action by giving it empty text; onClick also ignores
                // everything except back in this mode.
                rightButton.setText("");
                nameEdit.setEnabled(false);
                addressEdit.setEnabled(false);
                remarkEdit.setEnabled(false);
            } else {
                ((TextView) findViewById(R.id.tv_title)).setText("编辑行程");
                rightButton.setText("修改");
            }
            nameEdit.setText(schedule.client_name);
            addressEdit.setText(schedule.client_address);
            // schedule_time is stored as seconds, so it is scaled to milliseconds before
            // formatting.
            Date time = new Date(Long.parseLong(schedule.schedule_time) * 1000);
            String scheduleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
            // The "yyyy-MM-dd HH:mm" string has exactly one space, so splitting at it gives the
            // date part and the time part.
            dateText.setText(scheduleTime.substring(0, scheduleTime.indexOf(" ")));
            timeText.setText(scheduleTime.substring(scheduleTime.indexOf(" ") + 1));
            remarkEdit.setText(schedule.remark);
            remindText.setText(ScheduleModel.RemindType.getTypeStr(schedule.remind_type));
            scheduleTimeMillis = Long.parseLong(schedule.schedule_time) * 1000;
            // Seeds the shared calendar with the stored time so a later single picker change keeps
            // the rest of it.
            calendar.setTimeInMillis(scheduleTimeMillis);
        }
    }

    @Override
    public void onClick(View view) {
        // In view mode every control except back is inert.
        if (isHistory && view.getId() != R.id.iv_back) return;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_time:
                KeyboardUtil.hideKeyboard(this);
                showTimePicker();
                break;
            case R.id.tv_date:
                KeyboardUtil.hideKeyboard(this);
                showDatePicker();
                break;
            case R.id.tv_remind:
                KeyboardUtil.hideKeyboard(this);
                showRemindPicker();
                break;
            case R.id.tv_right:
                saveSchedule();
                break;
            default:
                break;
        }
    }

    private void showRemindPicker() {
        if (remindPicker == null) {
            remindPicker = new PopupSelector(this, (ViewGroup) findViewById(R.id.ll_content));
            String[] segments = getResources().getStringArray(R.array.schedule_remind_segment);
            // The selector writes the chosen text into remindText, which saveSchedule later reads
            // and maps with RemindType.
            remindPicker.setData(Arrays.asList(segments), remindText, "提醒类型");
        }
        remindPicker.showAt();
    }

    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added for display only. For example, 0 is
                    // shown as 1 while 0 is still passed to the calendar.
                    dateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    // Sets only year, month and day, so the hour and minute already in the
                    // calendar are kept.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    scheduleTimeMillis = calendar.getTime().getTime();
                    datePickerDialog.dismiss();
                }
            }, Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    private void showTimePicker() {
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Pads minutes to two digits (5 becomes "05"); the hour is not padded, giving
                    // for example "9:05".
                    String minuteStr = minute < 10 ? "0" + minute : "" + minute;
                    timeText.setText(hourOfDay + ":" + minuteStr);
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    // Seconds and milliseconds are not reset, so they keep whatever the calendar
                    // held, from its creation or from the stored time.
                    calendar.set(Calendar.MINUTE, minute);
                    scheduleTimeMillis = calendar.getTime().getTime();
                    timePickerDialog.dismiss();
                }
            }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE), true);
        }
        timePickerDialog.show();
    }


    private void saveSchedule() {
        String clientName = nameEdit.getText().toString();
        String clientAddress = addressEdit.getText().toString();
        String remindType = remindText.getText().toString();
        // Name, address, time text and remind text must all be non-empty; the remark is optional.
        if (TextUtils.isEmpty(clientName) || TextUtils.isEmpty(clientAddress) || TextUtils.isEmpty(timeText.getText().toString()) || TextUtils.isEmpty(remindType)) {
            showToast("请确保信息填写完整");
            return;
        }
        // Rejects the save while the date or time text still equals the fixed strings compared
        // here.
        if (dateText.getText().toString().equals("日期") || timeText.getText().toString().equals("时间")) {
            showToast("请选择日期时间");
            return;
        }
        // The reminder offset is subtracted straight from the schedule time in seconds. For
        // example, a schedule 3600 s ahead with an offset of 1800 leaves 1800 s ahead and is
        // accepted, while an offset of 7200 lands in the past and is rejected.
        long remindTime = ScheduleModel.RemindType.getTypeTimeMills(remindType);
        long scheduleTime = scheduleTimeMillis / 1000 - remindTime;
        if (scheduleTime < System.currentTimeMillis() / 1000) {
            showToast("请确保行程日期和提醒时间有效");
            return;
        }
        boolean isNew = false;
        // Only a new model gets a fresh number, del_flag 0, the current user id and a creation
        // time; an edited model keeps its own.
        if (schedule == null) {
            isNew = true;
            schedule = new ScheduleModel();
            schedule.no = IdGenerator.generate();
            schedule.del_flag = 0;
            UserManager userManager = new UserManager(FWApplication.getInstance());
            schedule.user_id = userManager.getUserId();
            schedule.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        }
        // Every save clears yun_flag; ScheduleActivity later uploads the local schedules whose
        // yun_flag is 0.
        schedule.yun_flag = 0;
        schedule.client_name = clientName;
        schedule.client_address = clientAddress;
        // Stored as a string of epoch seconds, the form AlarmReceiver and initViews parse back.
        schedule.schedule_time = String.valueOf(scheduleTimeMillis / 1000);
        schedule.remind_type = ScheduleModel.RemindType.getTypeValue(remindType);
        schedule.remark = remarkEdit.getText().toString();
        schedule.modify_time = String.valueOf(System.currentTimeMillis() / 1000);
        schedulePresenter.saveSchedule(schedule, isNew);

        // The alarm is registered right after the presenter call, using the same updated model.
        persistSchedule();
        Intent intent = new Intent();
        // ScheduleActivity reads this extra in onActivityResult to scroll to the saved schedule
        // after its next refresh.
        intent.putExtra("data", schedule);
        setResult(RESULT_OK, intent);
        if (isNew) {
            Analytics.getInstance(FWApplication.getInstance())
                    .onEvent("lfxc_new");
        }
        onNavigationItem(14);
        finish();
    }

    @Override
    public boolean isOverlayAllowed() {
        return false;
    }

    private void persistSchedule() {
        // Only registers the reminder with ScheduleAlarm; the model itself goes to the presenter
        // in saveSchedule.
        ScheduleAlarm.getInstance(this).scheduleAlarm(schedule);
    }

}
