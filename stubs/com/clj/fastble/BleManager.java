// Stand-in for the unserved FastBle library (Bluetooth LE): scanning, one GATT connection, notify and write, on top
// of Android's own Bluetooth LE classes. Every callback runs on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final long SCAN_TIMEOUT = 10000;
    private static final int ERROR_GATT = 101;
    private static final int ERROR_OTHER = 102;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();

    private BleDevice device;
    private BluetoothGatt gatt;
    private BleGattCallback connectCallback;
    private boolean connected;
    private boolean activeDisconnect;
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<UUID, BleWriteCallback> writeCallbacks = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
        android.bluetooth.BluetoothManager manager =
                (android.bluetooth.BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /** 扫描 10 秒 (或到 cancelScan), 每台新设备报一次 onScanning, 最后 onScanFinished */
    public void scan(BleScanCallback callback) {
        boolean started = false;
        if (scanCallback == null && isBlueEnable()) {
            scanResults.clear();
            try {
                started = adapter.startLeScan(leScanCallback);
            } catch (SecurityException e) {
                started = false;
            }
        }
        if (!started) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        callback.onScanStarted(true);
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT);
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        mainHandler.removeCallbacks(scanTimeout);
        try {
            adapter.stopLeScan(leScanCallback);
        } catch (SecurityException e) {
            // 权限已被收回: 扫描也已停止
        }
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice found, int rssi, byte[] scanRecord) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleDevice bleDevice = new BleDevice(found);
                    if (scanCallback != null && !scanResults.contains(bleDevice)) {
                        scanResults.add(bleDevice);
                        scanCallback.onScanning(bleDevice);
                    }
                }
            });
        }
    };

    /** 连接并发现服务; 同一时间只保持一个连接 */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (gatt != null) {
            // Only one GATT is kept, and an earlier one is closed with no disconnect callback to
            // its owner; FastBle keeps several devices connected at once.
            gatt.close();
        }
        device = bleDevice;
        connectCallback = callback;
        connected = false;
        activeDisconnect = false;
        notifyCallbacks.clear();
        writeCallbacks.clear();
        callback.onStartConnect();
        gatt = null;
        if (isBlueEnable()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // No connect timeout runs here, so an attempt waits for the system's callback;
                    // FastBle reports onConnectFail after its connect-over time.
                    gatt = bleDevice.getDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    gatt = bleDevice.getDevice().connectGatt(context, false, gattCallback);
                }
            } catch (SecurityException e) {
                gatt = null;
            }
        }
        if (gatt == null) {
            callback.onConnectFail(bleDevice, new BleException(ERROR_OTHER, "GATT connect exception occurred!"));
        }
        return gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        if (gatt == null || !bleDevice.equals(device)) {
            return;
        }
        activeDisconnect = true;
        if (connected) {
            gatt.disconnect();
        } else {
            // 还在连接中: 放弃连接, 系统不会再回调
            BluetoothGatt closed = gatt;
            gatt = null;
            closed.disconnect();
            closed.close();
            connectCallback.onDisConnected(true, bleDevice, closed, 0);
        }
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        BluetoothGattCharacteristic c = characteristic(bleDevice, uuidService, uuidNotify);
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            callback.onNotifyFailure(new BleException(ERROR_OTHER, "this characteristic not support notify!"));
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (!gatt.setCharacteristicNotification(c, true) || descriptor == null) {
            callback.onNotifyFailure(new BleException(ERROR_OTHER, "gatt setCharacteristicNotification fail"));
            return;
        }
        notifyCallbacks.put(c.getUuid(), callback);
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // No timeout guards this descriptor write; FastBle fails a notify that gets no answer
        // within its operate timeout.
        if (!gatt.writeDescriptor(descriptor)) {
            notifyCallbacks.remove(c.getUuid());
            callback.onNotifyFailure(new BleException(ERROR_OTHER, "gatt writeDescriptor fail"));
        }
    }

    /** 一次写入整段数据 (不分包) */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic c = characteristic(bleDevice, uuidService, uuidWrite);
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new BleException(ERROR_OTHER, "this characteristic not support write!"));
            return;
        }
        c.setValue(data);
        writeCallbacks.put(c.getUuid(), callback);
        if (!gatt.writeCharacteristic(c)) {
            writeCallbacks.remove(c.getUuid());
            callback.onWriteFailure(new BleException(ERROR_OTHER, "gatt writeCharacteristic fail"));
        }
    }

    private BluetoothGattCharacteristic characteristic(BleDevice bleDevice, String uuidService, String uuidCharacteristic) {
        if (!connected || gatt == null || !bleDevice.equals(device) || uuidService == null || uuidCharacteristic == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
        return service != null ? service.getCharacteristic(UUID.fromString(uuidCharacteristic)) : null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!g.discoverServices()) {
                            g.disconnect();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        g.close();
                        gatt = null;
                        if (connected) {
                            connected = false;
                            connectCallback.onDisConnected(activeDisconnect, device, g, status);
                        } else {
                            connectCallback.onConnectFail(device, new BleException(ERROR_GATT, "Gatt Exception Occurred! status " + status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        connectCallback.onConnectSuccess(device, g, status);
                    } else {
                        g.disconnect();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue() != null ? c.getValue().clone() : new byte[0];
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(c.getUuid());
                    if (callback != null) {
                        callback.onCharacteristicChanged(value);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        notifyCallbacks.remove(descriptor.getCharacteristic().getUuid());
                        callback.onNotifyFailure(new BleException(ERROR_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            final byte[] written = c.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteCallback callback = writeCallbacks.remove(c.getUuid());
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // This always reports packet 1 of 1 with the whole value, whereas FastBle
                        // by default splits data longer than 20 bytes and reports each packet's
                        // number and the total.
                        callback.onWriteSuccess(1, 1, written);
                    } else {
                        callback.onWriteFailure(new BleException(ERROR_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }
    };
}
