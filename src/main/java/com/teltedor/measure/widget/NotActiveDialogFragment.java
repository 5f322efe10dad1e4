package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ab;

import com.teltedor.measure.R;
import com.teltedor.measure.view.setting.UserActiveCodeSetActivity;

public class NotActiveDialogFragment extends ab{
    @Override
    public Dialog a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(s());
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a();
                        goToSettings();
                    }
                })
                .setNegativeButton("再用用看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a();
                    }
                })
                .setTitle("提示")
                .setMessage(u().getString(R.string.user_notactive_toast));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void goToSettings() {
        a(new Intent(r(), UserActiveCodeSetActivity.class));
        a();
    }
}
