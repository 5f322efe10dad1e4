/*
 * Shows a short custom toast with the given text, placed from the top of the screen at half the
 * display height minus 100 px. For example, a 1920 px high display puts the toast 860 px from the
 * top.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;

public class MoneyToast {

    /**
     * The field is static and reassigned on every call, so it only ever refers to the most recent
     * toast's text view.
     */
    private static TextView message;

    public static void show(Context context, String s) {

        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.layout_money_toast, null);

        message = (TextView) view.findViewById(R.id.message);

        message.setText(s);

        Toast toast = new Toast(context);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int offset = manager.getDefaultDisplay().getHeight() / 2 -100 ;

        toast.setGravity(Gravity.TOP, 0, offset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();
    }


}
