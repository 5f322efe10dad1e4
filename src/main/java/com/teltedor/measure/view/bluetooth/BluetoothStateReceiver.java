/*
 * Handles adapter state broadcasts: turning on posts event 47, turning off clears the device list
 * and posts event 21, and the transitional states and the ERROR default are ignored.
 */
package com.teltedor.measure.view.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltedor.measure.util.EventBus;

/**
 * 手机蓝牙开关: 打开后重新扫描 (47), 关闭后清空设备列表 (21)
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            EventBus.post(47);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            // Cleared before the event is posted, so handlers of event 21 already find an empty
            // list.
            BluetoothManager.getInstance(context).getDevices().clear();
            EventBus.post(21);
        }
    }
}
