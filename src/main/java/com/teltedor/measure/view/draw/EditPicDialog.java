/*
 * Shows a cancelable, untitled rounded dialog holding one text field prefilled with the "picName"
 * argument, with confirm and cancel actions. onCreateDialog builds the dialog before bindViews
 * wires the field and buttons, so the dialog field is set before any focus or click callback uses
 * it. Confirming hands the trimmed text to the PicNameListener given through setListener, if there
 * is one. Both actions dismiss the dialog and hide the keyboard.
 */
package com.teltedor.measure.view.draw;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.crypto.InputWatcher;
import com.teltedor.measure.util.KeyboardUtil;

/**
 * 图片名称编辑框
 */

public class EditPicDialog extends DialogFragment implements View.OnClickListener{

    private EditText nameInput;
    private String picName;
    private Dialog dialog;
    private PicNameListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_pic_edit,null);
        dialog = new Dialog(getActivity(),R.style.RoundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The arguments must hold a non-null "picName", because bindViews calls length() on it to
        // put the cursor at the end.
        picName = getArguments().getString("picName");
        bindViews(view);
        return dialog;
    }

    private void bindViews(View view){
        nameInput = (EditText) view.findViewById(R.id.et_pic_name);
        nameInput.setText(picName);
        nameInput.setSelection(picName.length());
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        // Forces the soft keyboard to show while the field has focus; losing focus changes
        // nothing.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                if (listener != null) {
                    // Surrounding spaces are dropped, so "  Kitchen " arrives as "Kitchen" and an
                    // all-space entry arrives as an empty string. Without a listener the name is
                    // discarded, but the dialog still closes.
                    listener.onNameConfirmed(nameInput.getText().toString().trim());
                }
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
        }
    }

    public void setListener(PicNameListener listener) {
        this.listener = listener;
    }

    interface PicNameListener{
        void onNameConfirmed(String name);
    }
}
