/*
 * Confirmation dialog for a delete, built from layout_dialog_quo_delete in the RoundDialog style
 * without a title bar. Both buttons dismiss the dialog and hide the keyboard. Only the confirm
 * button first calls the listener, which may be left unset. Back and outside touches also close
 * it, and those paths do not call the listener.
 */
package com.teltedor.measure.view.quotation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;

public class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Kept so the click handler can dismiss the same Dialog that onCreateDialog returned.
     */
    private Dialog dialog;
    private DeleteListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_quo_delete, null);
        dialog = new Dialog(getActivity(), R.style.RoundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        bindButtons(layout);
        return dialog;
    }

    private void bindButtons(View layout) {
        View confirmView = layout.findViewById(R.id.tv_sure);
        confirmView.setOnClickListener(this);
        View cancelView = layout.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // No listener is required, so confirm still just closes the dialog when none was
                // set.
                if (listener != null) {
                    listener.onConfirm();
                }
                // The dismiss follows the callback, so onConfirm runs while the dialog is still
                // showing.
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            default:
                break;
        }
    }


    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener{
        void onConfirm();
    }
}
