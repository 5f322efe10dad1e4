/*
 * A dialog fragment that collects a typed code and hands it to a registered listener.
 * onCreateDialog inflates a layout holding a text field, a close image and a confirm button.
 * bindViews then routes clicks on the close image and the confirm button to onClick. Confirm
 * checks the length of the text, passes it to the listener and dismisses the dialog, while close
 * only dismisses it.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;

public class InviteCodeDialog extends DialogFragment implements View.OnClickListener {

    private EditText codeInput;
    private ImageView closeButton;
    private Button confirmButton;

    private View dialogView;

    private OnCodeConfirmListener listener;

    /**
     * Must be set before confirming: with no listener, a code of valid length is neither delivered
     * nor does the dialog close.
     */
    public void setListener(OnCodeConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure:
                String code = codeInput.getText().toString();
                if (code != null) {
                    // Only a minimum of four characters is checked here, so "abc" shows the toast
                    // and keeps the dialog open while "abcd" goes on to the listener.
                    if (code.length() < 4) {
                        Toast.makeText(FWApplication.getInstance(), "请输入4-10位会员码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            listener.onCodeConfirmed(code);
                            dismiss();
                        }
                    }
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_yaoqingma, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // bindViews reads dialogView, so it has to run after the inflation above.
        bindViews();
        return dialog;
    }

    public void bindViews() {
        codeInput = (EditText) dialogView.findViewById(R.id.et_num);
        closeButton = (ImageView) dialogView.findViewById(R.id.close);
        confirmButton = (Button) dialogView.findViewById(R.id.ensure);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Receives the raw text of the input field once it passes the length check.
     */
    public interface OnCodeConfirmListener {
        void onCodeConfirmed(String code);
    }

}
