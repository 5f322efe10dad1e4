/*
 * Shows a dialog that lists BLE devices as name-and-MAC rows, each with a checkbox, and keeps one
 * row ticked, starting with the first. The devices come from the arguments set by newInstance or
 * later from updateDevices. Both paths fill bleDevices and rebuild the rows in populateBleList.
 * Rescan starts a scan, disables itself and shows a loading view in place of the rows until
 * updateDevices delivers results. Connect hands selectedDevice to BleManager and dismisses, and
 * tearing down the view reports onFinish to the listener.
 */
package com.teltedor.measure.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.teltedor.measure.R;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.umeng.socialize.Config;

import java.util.HashSet;
import java.util.Iterator;

public class BleDeviceChooseFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private View rootView;

    private TextView tvRescan;

    private TextView tvConnected;

    private LinearLayout bleListLayout;

    /**
     * Devices in row order, copied from a HashSet, so the order follows the set's iteration and
     * can differ between calls.
     */
    private BleDevice[] bleDevices;

    /**
     * Device whose row is ticked; it is null before rows are built or when the device array is
     * empty.
     */
    private BleDevice selectedDevice;

    private ConnectListener listener;


    /**
     * Copies the set into an array because a Bundle stores Parcelable arrays, not sets. For
     * example, a set of three devices becomes array slots 0 to 2 in iteration order. The set must
     * not be null.
     */
    public static BleDeviceChooseFragment newInstance(HashSet<BleDevice> bleList) {
        BleDeviceChooseFragment fragment = new BleDeviceChooseFragment();

        Bundle bundle = new Bundle();
        BleDevice[] bleDevices = new BleDevice[bleList.size()];
        int i = 0;
        for (Iterator<BleDevice> it = bleList.iterator(); it.hasNext(); i++) {
            bleDevices[i] = it.next();
        }
        bundle.putParcelableArray("bleList", bleDevices);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_device_choose, null);
        // The dialog is kept in the shared static Config.dialog field, so other code reading that
        // field reaches this instance.
        Config.dialog = new Dialog(getActivity(), R.style.RoundDialog);
        Config.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Config.dialog.setContentView(rootView);
        // Back presses and outside taps are ignored, so within this class the dialog closes only
        // through connectSelected.
        Config.dialog.setCancelable(false);
        Config.dialog.setCanceledOnTouchOutside(false);
        initViews();
        return Config.dialog;
    }

    private void initViews() {
        tvRescan = (TextView) rootView.findViewById(R.id.tv_rescan);
        tvConnected = (TextView) rootView.findViewById(R.id.tv_connected);
        tvRescan.setOnClickListener(this);
        tvConnected.setOnClickListener(this);

        bleListLayout = (LinearLayout) rootView.findViewById(R.id.ll_ble_list_layout);

        // Arguments are absent when the fragment is constructed without newInstance, and the list
        // then stays empty until updateDevices.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bleDevices = (BleDevice[]) bundle.getParcelableArray("bleList");
            if (bleDevices != null) {
                populateBleList();
            }
        }
    }

    /**
     * Each row layout must hold the label TextView at child 0 and the CheckBox at child 1, because
     * clearSelection and the row click handler use the same positions.
     */
    private void populateBleList() {
        if (bleListLayout != null) {
            bleListLayout.removeAllViews();
            // Reset so that the first device of the new array becomes the default selection and
            // its row is checked.
            selectedDevice = null;
            for (final BleDevice device : bleDevices) {
                final LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_ble_connect_item, null);
                ((TextView) itemView.getChildAt(0)).setText(device.getName().trim() + "("
                        + device.getMac() + ")");
                if (selectedDevice == null) {
                    selectedDevice = device;
                    ((CheckBox) itemView.getChildAt(1)).setChecked(true);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unticks every row before ticking this one, so only one checkbox stays
                        // checked, and selectedDevice follows the tapped device.
                        clearSelection();
                        ((CheckBox) itemView.getChildAt(1)).setChecked(true);
                        bleListLayout.invalidate();
                        selectedDevice = device;
                    }
                });
                bleListLayout.addView(itemView);
            }
            bleListLayout.invalidate();
        }
    }

    private void clearSelection() {
        if (bleListLayout != null) {
            int childCount = bleListLayout.getChildCount();
            LinearLayout itemLayout;
            CheckBox checkBox;
            for (int i = 0; i < childCount; i++) {
                itemLayout = (LinearLayout) bleListLayout.getChildAt(i);
                checkBox = (CheckBox) itemLayout.getChildAt(1);
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rescan:
                startScan();
                break;

            case R.id.tv_connected:
                connectSelected();
                break;
        }
    }

    /**
     * Rescan stays disabled until updateDevices receives a non-empty result, so this button cannot
     * start overlapping scans.
     */
    private void startScan() {
        Toast.makeText(getContext(), "扫描蓝牙设备中...", Toast.LENGTH_SHORT).show();
        BleManager.getInstance(FWApplication.getInstance()).scan(getActivity());
        tvRescan.setEnabled(false);
        showLoading();
    }

    /**
     * Replaces the rows with a single full-width progress view 180dp high. selectedDevice is not
     * cleared, so connect still acts on the earlier choice during the scan.
     */
    private void showLoading() {
        bleListLayout.removeAllViews();
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_progress_loading, null);
        int height = CommonUtils.dpToPx(180f, getContext());
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bleListLayout.addView(itemLayout);
    }

    /**
     * The connection is started and the dialog dismissed at once, without waiting for a result.
     * With no selection, only a prompt toast appears.
     */
    private void connectSelected() {
        if (selectedDevice == null) {
            Toast.makeText(getContext(), "请先选择蓝牙设备", Toast.LENGTH_SHORT).show();
        } else {
            BleManager.getInstance(FWApplication.getInstance()).connect(selectedDevice);
            Toast.makeText(getContext(), "正在连接蓝牙设备...", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty result is ignored, which leaves the loading view and the disabled rescan
     * button in place. The dialog views must already exist, since tvRescan is dereferenced.
     */
    public void updateDevices(HashSet<BleDevice> bleList) {
        if (bleList != null && bleList.size() > 0) {
            tvRescan.setEnabled(true);
            bleDevices = new BleDevice[bleList.size()];
            int i = 0;
            for (Iterator<BleDevice> it = bleList.iterator(); it.hasNext(); i++) {
                bleDevices[i] = it.next();
            }
            populateBleList();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs whenever the dialog's view is destroyed, including after connectSelected dismisses
        // it, so onFinish alone does not mean a connection succeeded.
        if (listener != null) {
            listener.onFinish();
        }
        super.onDestroyView();
    }

    public interface ConnectListener {

        void onFinish();
    }
}
