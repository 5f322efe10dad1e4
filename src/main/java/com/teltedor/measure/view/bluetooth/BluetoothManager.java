/*
 * One shared object that forwards device list, connection state and adapter state from BleManager
 * and keeps no state of its own.
 */
package com.teltedor.measure.view.bluetooth;

import android.content.Context;

import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.model.BluetoothMode;

import java.util.ArrayList;

/**
 * 蓝牙设备页看到的测距仪连接: 设备列表和连接状态都在 BleManager 里,
 * 扫描/连接/断开由本页通过事件 11/12/13/16 请求
 */
public class BluetoothManager {
    private static BluetoothManager instance;
    private final BleManager bleManager;

    private BluetoothManager(Context context) {
        bleManager = BleManager.getInstance(context);
    }

    /**
     * Synchronized so only one instance is ever created; the context from the first call is used
     * and later contexts are ignored.
     */
    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context);
        }
        return instance;
    }

    // 扫描到的设备, 扫描和连接时原地更新
    public ArrayList<BluetoothMode> getDevices() {
        // Whatever BleManager returns is passed on as is, so clearing the result acts on
        // BleManager's list.
        return bleManager.getDevices();
    }

    // 0 未连接, 1 连接中, 2 已连接, 3 断开中
    public int getState() {
        // Only the four values named above are expected by callers.
        return bleManager.getState();
    }

    // 手机蓝牙已打开
    public boolean isEnabled() {
        return bleManager.isEnabled();
    }
}
