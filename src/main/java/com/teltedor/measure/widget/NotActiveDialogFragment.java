/*
 * Shows an alert whose message comes from the user_notactive_toast string resource. The positive
 * button closes the dialog and starts UserActiveCodeSetActivity, and the negative button only
 * closes it.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teltedor.measure.R;
import com.teltedor.measure.view.setting.UserActiveCodeSetActivity;

public class NotActiveDialogFragment extends DialogFragment{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        goToSettings();
                    }
                })
                .setNegativeButton("再用用看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setTitle("提示")
                .setMessage(getResources().getString(R.string.user_notactive_toast));
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, so the user must pick a button or use the
        // system back action.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void goToSettings() {
        // The activity is started through the fragment's own startActivity with its attached
        // context, after the click handler has already called dismiss.
        startActivity(new Intent(getContext(), UserActiveCodeSetActivity.class));
        dismiss();
    }
}
