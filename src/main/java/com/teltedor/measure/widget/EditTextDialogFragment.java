/*
 * Shows a one-field text editor as a dialog and reports the result through EditCallback. onCreate
 * reads an optional "message" argument, and onCreateDialog inflates the layout and calls
 * initViews, which pre-fills the field and wires the cancel and commit views. Either view notifies
 * the callback, sets committed and dismisses. onDestroy then sends onCancel only when neither view
 * did, so a dialog closed any other way still reports onCancel once if a callback is set.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;

public class EditTextDialogFragment extends DialogFragment implements View.OnClickListener{
    private EditText editText;
    private TextView cancelView;
    private TextView commitView;
    private View dialogView;
    private EditCallback callback;
    private String message = null;
    /**
     * Set by both buttons before dismissing; onDestroy reads it so it does not send onCancel after
     * a button has already reported the result.
     */
    private boolean committed = false;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The callback lives only in this field, not in the arguments, so an instance the framework
     * re-creates from its arguments starts with none and reports nothing until this is called
     * again.
     */
    public void setCallback(EditCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            message = args.getString("message");
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_textmodel,null);
        initViews();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    private void initViews() {
        editText = (EditText) dialogView.findViewById(R.id.edit_textmodel);
        cancelView = (TextView) dialogView.findViewById(R.id.cancel_textmodel);
        commitView = (TextView) dialogView.findViewById(R.id.commit_textmodel);
        // A null or empty message leaves the field with whatever initial text the layout gives it.
        if(!TextUtils.isEmpty(message)){
            editText.setText(message);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onCancel();
                }
                // Set after onCancel so that onDestroy does not call onCancel a second time.
                committed = true;
                dismiss();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    // The text is read at click time; an empty field commits an empty string.
                    callback.onCommit(editText.getText().toString());
                }
                committed = true;
                dismiss();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    KeyboardUtil.hideKeyboard(getActivity());
                }else{
                    KeyboardUtil.showKeyboard(editText);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(callback != null){
            if(!committed){
                callback.onCancel();
            }
        }
    }

    public interface EditCallback {
        void onCommit(String value);

        void onCancel();
    }
}
