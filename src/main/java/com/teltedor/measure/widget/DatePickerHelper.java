/*
 * Wraps a DatePickerDialog that edits a TextView holding a date as yyyy-MM-dd. show binds the
 * target view, parses its text into the shared Calendar and moves the picker to that date.
 * onDateSet writes the chosen date back through the same formatter. Nothing is written until show
 * has bound a view.
 */
package com.teltedor.measure.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.teltedor.measure.app.FWApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 包装dateDailog的显示和更新逻辑
 */
public class DatePickerHelper implements DatePickerDialog.OnDateSetListener {

    private Context context;
    private DatePickerDialog datePickerDialog;
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private SimpleDateFormat sdf;
    private TextView targetView;

    public DatePickerHelper(Context context) {
        this.context = context;
        initDialog();
    }

    public void initDialog() {
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(context, this, year, month, day);

        // Sets the process-wide default locale to the application's configured locale, which
        // affects all later locale-dependent formatting.
        Locale.setDefault(FWApplication.getInstance().getResources().getConfiguration().locale);
    }

    public void show(TextView targetView) {
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
        this.targetView = targetView;
        String dataStr = targetView.getText().toString();
        // Empty or unparsable text falls back to the current date, so the picker always opens on a
        // valid day.
        if (TextUtils.isEmpty(dataStr)) {
            calendar.setTime(new Date());
        } else {
            try {
                Date date = sdf.parse(dataStr);
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar.setTime(new Date());
            }
        }
        // Calendar months are zero-based, as DatePickerDialog expects, so a text month of 03
        // becomes 2 and is passed on unchanged.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog.updateDate(year, month, day);
    }

    public void dismiss() {
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.set takes the picker's zero-based month as given, so it formats back to the
        // same MM text.
        if (this.targetView != null) {
            calendar.set(year, month, dayOfMonth);
            targetView.setText(sdf.format(calendar.getTime()));
        }
    }

}
