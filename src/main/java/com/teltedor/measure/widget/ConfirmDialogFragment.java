/*
 * Shows a modal confirm dialog built from fragment arguments and reports the user's choice through
 * a ConfirmListener. The factories pack the message and labels into arguments, onCreate copies
 * them into fields, and onCreateDialog builds an AlertDialog from those fields. Each button calls
 * the listener and sets confirmed. onDestroy calls onCancel if no button reached a listener, so a
 * listener set through setListener hears one result per dialog.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConfirmDialogFragment extends DialogFragment implements
        View.OnClickListener {
	private String message = null;
	private String positiveLabel;
	private String negativeLabel;
	private String titleLabel;
	private ConfirmListener listener;
	/**
	 * Set by either button only when a listener was called, so onDestroy does not send a second
	 * result; it stays false if the listener was null at click time.
	 */
	private boolean confirmed = false;
	private String type;

	public static ConfirmDialogFragment newInstance(String message) {
		Bundle args = new Bundle();
		args.putString("message", message);
		ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
		confirmDialogFragment.setArguments(args);
		return confirmDialogFragment;
	}

	/**
	 * leftString becomes the positive button label and rightString the negative one.
	 */
	public static ConfirmDialogFragment newInstance(String message, String titleString, String leftString, String rightString) {
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("positiveLabel", leftString);
		args.putString("negativeLabel", rightString);
		args.putString("titleLabel", titleString);
		ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
		confirmDialogFragment.setArguments(args);
		return confirmDialogFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			message = bundle.getString("message");
			positiveLabel = bundle.getString("positiveLabel");
			negativeLabel = bundle.getString("negativeLabel");
			titleLabel = bundle.getString("titleLabel");
			type = bundle.getString("type");
		}
	}

	@Override
	@android.support.annotation.Nullable
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		CharSequence finalText = null;

		// Only for type "unactive_alert" is the message styled: 15 characters starting at the
		// first "(" are colored red.
		if (type != null && type.equals("unactive_alert")) {
			SpannableString spanString = new SpannableString(message);
			finalText = spanString;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			int start = message.indexOf("(");
			spanString.setSpan(colorSpan, start, start + 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		// An empty or null label falls back to a built-in default; the negative button and the
		// title follow the same rule.
		builder.setPositiveButton(TextUtils.isEmpty(positiveLabel) ? "确认" : positiveLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
					                     int i) {
						if (listener != null) {
							listener.onConfirm();
							confirmed = true;
						}
						dismiss();
					}
				});
		builder.setNegativeButton(TextUtils.isEmpty(negativeLabel) ? "取消" : negativeLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
					                     int i) {
						if (listener != null) {
							listener.onCancel();
							confirmed = true;
						}
						dismiss();
					}
				});
		builder.setTitle(TextUtils.isEmpty(titleLabel) ? "确认" : titleLabel);
		// The styled text is used when present; otherwise the plain message is shown, with null
		// shown as an empty string.
		builder.setMessage(finalText == null ? (message == null ? "" : message) : finalText);
		Dialog dialog = builder.create();
		// Touches outside cannot dismiss the dialog, but other dismissals still end in onDestroy.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers dismissal without a button press, such as the back key, and the listener then
		// gets onCancel. After a button press that reached a listener, confirmed is true and
		// nothing more is sent.
		if (listener != null && !confirmed) {
			listener.onCancel();
		}
	}

	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}
}
