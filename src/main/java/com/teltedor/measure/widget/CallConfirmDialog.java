/*
 * Shows a cancelable dialog with a phone number and, on confirm, dismisses itself and dials that
 * number directly. The number is read from the "phoneNumber" argument in onCreate, before
 * onCreateDialog binds it into the view.
 */
package com.teltedor.measure.widget;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltedor.measure.R;

public class CallConfirmDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener{

    private String phoneNumber;

    private Dialog dialog;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carrying a "phoneNumber" string must be set before the fragment is created,
        // since getArguments is used without a null check.
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString("phoneNumber");
    }

    @android.support.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layoutView = inflater.inflate(R.layout.dialog_call, null);

        dialog = new Dialog(getActivity(), R.style.RoundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutView);
        // Besides the cancel button, back presses and outside taps also close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        bindViews(layoutView);
        return dialog;
    }

    private void bindViews(View layoutView) {
        TextView phoneView = (TextView) layoutView.findViewById(R.id.content);
        phoneView.setText(phoneNumber);
        layoutView.findViewById(R.id.cancel).setOnClickListener(this);
        layoutView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel:
                dialog.dismiss();
                break;

            case R.id.confirm:
                dialog.dismiss();
                // ACTION_CALL places the call without a dialer confirmation step and needs the
                // CALL_PHONE permission at run time.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse
                        ("tel:" + phoneNumber));
                startActivity(intent);
                break;
        }
    }
}
