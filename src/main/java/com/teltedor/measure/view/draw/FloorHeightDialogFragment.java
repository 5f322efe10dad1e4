/*
 * A dialog that lets the user type a floor height or take one from a Bluetooth measuring device,
 * and reports the result to a FloorHeightListener. newInstance stores the starting height in the
 * arguments, and onCreateDialog shows it as a whole number. While started, the dialog listens on
 * the event bus: event 17 carries a measured value that replaces the text, and event 15 re-enables
 * the measure button once measuring is possible. Confirm checks the text and calls onConfirmed.
 * The close views and any teardown without a confirm call onCanceled.
 */
package com.teltedor.measure.view.draw;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;

public class FloorHeightDialogFragment extends DialogFragment implements View.OnClickListener, EventBus.EventListener {
    private Dialog dialog;

 private    float floorHeight;
   private     EditText heightInput;
    private TextView measureButton;
    private FloorHeightListener listener;
    /**
     * Set only after a valid confirm, so onDestroyView can tell a confirmed close from every other
     * way the dialog goes away.
     */
    private boolean confirmed;

    public static FloorHeightDialogFragment newInstance(float floorHeight) {
        FloorHeightDialogFragment instance = new FloorHeightDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("floorHeight", floorHeight);
        instance.setArguments(bundle);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog from super is not used; a new one is built with a custom style and no title
        // bar.
        super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_floor_height_edit, null);
        dialog = new Dialog(getActivity(), R.style.RoundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        Bundle bundle = getArguments();
        // The arguments must come from newInstance, because the bundle is read without a null
        // check.
        floorHeight = bundle.getFloat("floorHeight");
        initViews(rootView);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 60% of the screen width, so a 1080-pixel screen gives 648 pixels; height
            // wraps the content.
            dialog.getWindow().setLayout((int)(dm.widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Listeners are registered here and removed only in onDestroy.
        EventBus.register(17, this);
        EventBus.register(15, this);
    }

    private void initViews(View rootView) {
        heightInput = (EditText) rootView.findViewById(R.id.et_floor_height);
        // The cast truncates, so 2800.7 is shown as "2800".
        heightInput.setText("" + (int)floorHeight);
        heightInput.setSelection(heightInput.length());
        measureButton = (TextView) rootView.findViewById(R.id.tv_floor_measure);
        measureButton.setOnClickListener(this);

        BleManager manager = BleManager.getInstance(FWApplication.getInstance());
        // When measuring is not possible yet, the button is disabled, loses its click listener and
        // turns grey; event 15 can undo all three.
        if (!manager.isMeasureEnabled()) {
            measureButton.setEnabled(false);
            measureButton.setOnClickListener(null);
            measureButton.setBackgroundColor(Color.GRAY);
        }

        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.fl_close).setOnClickListener(this);
        rootView.findViewById(R.id.img_btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close views dismiss the dialog, hide the keyboard and report a cancel.
            case R.id.img_btn_close:
            case R.id.fl_close:
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                if ( listener != null){
                    listener.onCanceled();
                }
                break;
            case R.id.tv_floor_measure:
                openMeasureAuth();
                break;
            case R.id.tv_sure:
                // Without a listener the input is not checked at all and the dialog simply closes.
                if ( listener != null){
                    String heightStr = heightInput.getText().toString().trim();
                    if (TextUtils.isEmpty(heightStr)) {
                        Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u5c42\u9ad8", Toast.LENGTH_SHORT).show();
                        // This break leaves the switch before the dismiss, so the dialog stays
                        // open after the toast.
                        break;
                    } else {
                        try {
                            float height = Float.parseFloat(heightStr);
                            // Only exactly zero is rejected; negative values are accepted.
                            if (height==0.0f){
                                Toast.makeText(getActivity(),"\u5c42\u9ad8\u4e0d\u53ef\u4ee5\u4e3a0",Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                confirmed = true;
                                listener.onConfirmed(height);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "\u8f93\u5165\u6709\u8bef,\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                }
                // Reached after a valid confirm or when no listener is set.
                dialog.dismiss();
                KeyboardUtil.hideKeyboard(getActivity());
                break;
        }
    }

    private void openMeasureAuth() {
        BleManager.getInstance(FWApplication.getInstance()).measure();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports a cancel for any teardown that did not follow a valid confirm, such as the back
        // key.
        if (listener != null && !confirmed){
            listener.onCanceled();
        }
    }

    @Override
    public void onEvent(int eventId, EventBus.EventData data) {
        if (eventId == 17) {
            if (data != null) {
                // Event 17 data is cast to StringEvent; the value is parsed and truncated, so
                // "2765.4" becomes 2765.
                EventBus.StringEvent sEvent = (EventBus.StringEvent) data;
                String value = sEvent.value;
                if (value != null && !"".equals(value)) {
                    float height = Float.parseFloat(value);
                    setHeightText((int) height);
                }
            }
        } else {
            if (eventId == 15) {
                BleManager manager = BleManager.getInstance(FWApplication.getInstance());
                // Re-checks the manager instead of trusting the event alone, then restores the
                // click listener and the enabled background colour.
                if (manager.isMeasureEnabled()) {
                    measureButton.setEnabled(true);
                    measureButton.setOnClickListener(this);
                    measureButton.setBackgroundColor(Color.parseColor("#03c77b"));
                }
            }
        }
    }

    private Handler handler = new Handler();

    private void setHeightText(final int height) {
        // Posts through the handler created with the fragment, so the text change runs on that
        // handler's thread rather than the thread that sent the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                heightInput.setText("" + height);
                heightInput.setSelection(heightInput.length());
            }
        });

    }

    public void setListener(FloorHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the two registrations made in onStart.
        EventBus.unregister(17, this);
        EventBus.unregister(15, this);
    }

    /**
     * Package-private; callers must pass one through setListener before showing the dialog to
     * receive results.
     */
    interface FloorHeightListener {
        void onCanceled();
        void onConfirmed(float floorHeight);
    }
}
