/*
 * Keeps one connection to a Bluetooth laser distance meter and drives the device page and the
 * drawing page through EventBus ids. A scan starts from scan or connect, or from event 11.
 * onScanning fills devices for the list. onScanFinished then connects to the remembered device or
 * the first one found, or offers the found set to a listening page. After a connection,
 * findCharacteristics picks the UUIDs and notifyCallback rebuilds text lines into millimetre
 * readings. setState copies the single shared state into the matching list row, and every link
 * loss, failed or requested, ends in onLinkLost.
 */
package com.teltedor.measure.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.teltedor.measure.model.BluetoothMode;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蓝牙激光测距仪 (FastBle)
 * 连接后订阅测距仪的通知特征: 每条读数是一行 ASCII 文本 "数值+单位\n" (单位 m / cm / mm, 缺省为 m), 如 "1.234m\n";
 * 可写特征接收指令 "MEASURE\n" (测量一次)。读数换算成毫米, 以事件 17 发出。
 * 事件: 11 扫描中, 57 没有找到设备, 58 扫描到的设备, 15 已连接, 14 已断开, 10 设备列表变化, 17 读数;
 * 处理蓝牙设备页的请求: 11 开始扫描, 12 停止扫描, 13 连接, 16 断开。
 */
public class BleManager implements EventBus.EventListener {
    private static final String TAG = "BleManager";
    /**
     * Preference key for the MAC of the last device that connected; it is written on each
     * successful connection and looked up after scans.
     */
    private static final String LAST_DEVICE_KEY = "ble_last_mac";
    private static final byte[] CMD_MEASURE = "MEASURE\n".getBytes();
    /**
     * Used with matches(), so the whole line must fit: digits with an optional fraction, optional
     * spaces, then an optional unit in any case. There is no sign, so negative values and text
     * such as error codes give no reading.
     */
    private static final Pattern READING = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(mm|cm|m)?", Pattern.CASE_INSENSITIVE);
    private static final int REQUEST_LOCATION = 1011;

    private static BleManager instance;

    private final com.clj.fastble.BleManager fastBle;
    // 蓝牙设备页的列表, 状态 0 未连接, 1 连接中, 2 已连接, 3 断开中
    private final ArrayList<BluetoothMode> devices = new ArrayList<>();
    /**
     * Devices from the current scan only. Connect requests by address and the post-scan target are
     * looked up here, so a device must have been seen in the latest scan.
     */
    private final HashSet<BleDevice> foundDevices = new HashSet<>();
    private BleDevice connectedDevice;
    /**
     * Set by findCharacteristics on connect and cleared by onLinkLost; writeUuid stays null when
     * the notifying service has no writable characteristic, and then measure() does nothing.
     */
    private String serviceUuid;
    private String notifyUuid;
    private String writeUuid;
    /**
     * One value for the whole manager, using the same 0 to 3 codes as the list rows, because only
     * one device is handled at a time.
     */
    private int state;
    private boolean scanning;
    // 扫描结束后发出设备列表 (58) / 连上上次的设备
    private boolean reportScan;
    /**
     * Set by connect(Activity) so that the next scan connects to a known device; cleared whenever
     * a scan ends or fails.
     */
    private boolean reconnect;
    // 绘图页: 扫描到的设备交给页面选择
    private boolean listening;
    // 扫描后自动连接 (上次的设备, 没有则第一个)
    private boolean autoConnect;
    // 未收完的一行读数
    private final StringBuilder pending = new StringBuilder();

    /**
     * Built once by getInstance; it initialises the library with the application context and
     * subscribes to ids 11, 12, 13 and 16, which onEvent handles.
     */
    private BleManager(Context context) {
        fastBle = com.clj.fastble.BleManager.getInstance();
        fastBle.init((Application) context.getApplicationContext());
        EventBus.register(11, this);
        EventBus.register(12, this);
        EventBus.register(13, this);
        EventBus.register(16, this);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleManager(context);
        }
        return instance;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isEnabled() {
        return fastBle.isBlueEnable();
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == 2;
    }

    public boolean isScanning() {
        return scanning;
    }

    // 测距仪可以接受遥控测量
    public boolean isMeasureEnabled() {
        return isConnected() && writeUuid != null;
    }

    public String getConnectedDeviceName() {
        return connectedDevice != null ? connectedDevice.getName() : null;
    }

    public ArrayList<BluetoothMode> getDevices() {
        return devices;
    }

    public void scan(Activity activity) {
        // The permission is checked only when an activity is given and on API 23 or later;
        // connect() with no activity goes straight to scanning.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 授权后页面 onResume 会再次扫描
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        // report=true lets the end of this scan auto-connect or post 58; scans requested through
        // event 11 pass false and only fill the list.
        startScan(true);
    }

    public void connect() {
        connect((Activity) null);
    }

    // 扫描, 找到上次连接的设备就连上, 否则交给页面选择
    public void connect(Activity activity) {
        // Ignored while connecting (state 1) or connected (state 2); a device that is
        // disconnecting (state 3) does not block it.
        if (state == 1 || isConnected()) {
            return;
        }
        reconnect = true;
        scan(activity);
    }

    public void connect(BleDevice device) {
        if (scanning) {
            // 已选定设备: 停止扫描, 不再上报结果
            reconnect = false;
            // With reportScan false, a later onScanFinished only clears scanning and, if nothing
            // was found, posts 57.
            reportScan = false;
            fastBle.cancelScan();
        }
        // The device and state 1 are set before the library call, so the connect guards already
        // see an attempt in progress and the list row shows it as connecting.
        connectedDevice = device;
        setState(device, 1);
        fastBle.connect(device, gattCallback);
    }

    private void disconnect() {
        if (connectedDevice != null) {
            // State 3 marks the row as disconnecting; it returns to 0 in onLinkLost when the
            // library reports the disconnect.
            setState(connectedDevice, 3);
            fastBle.disconnect(connectedDevice);
        }
    }

    public void measure() {
        if (!isMeasureEnabled()) {
            return;
        }
        // Only the command is sent; any reading that results arrives through notifyCallback.
        fastBle.write(connectedDevice, serviceUuid, writeUuid, CMD_MEASURE, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.e(TAG, "measure: " + exception);
            }
        });
    }

    // 结束一次测量: 丢掉未收完的读数
    public void reset() {
        pending.setLength(0);
    }

    private void startScan(boolean report) {
        // At most one scan at a time, and none while a device is connecting or connected.
        if (scanning || state == 1 || isConnected()) {
            return;
        }
        if (!isEnabled()) {
            // Bluetooth off is reported like a scan that found nothing (57), and any pending
            // reconnect is dropped.
            reconnect = false;
            EventBus.post(57);
            return;
        }
        // scanning is set before the posts, so if the 11 posted here comes back to onEvent,
        // startScan returns at the first check.
        scanning = true;
        reportScan = report;
        // Both collections start empty so they describe only this scan; event 10 makes the list
        // redraw as empty.
        foundDevices.clear();
        devices.clear();
        EventBus.post(10);
        EventBus.post(11);
        fastBle.scan(scanCallback);
    }

    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            // A scan that fails to start ends like an empty one: the flags are cleared and 57 is
            // posted.
            if (!success) {
                scanning = false;
                reconnect = false;
                EventBus.post(57);
            }
        }

        @Override
        public void onScanning(BleDevice device) {
            // Devices without a name are skipped, so they never show in the list and are never
            // auto-connected.
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            foundDevices.add(device);
            // The set drops repeats, but each callback here appends a row to devices and posts 10.
            devices.add(new BluetoothMode(device.getName(), device.getMac()));
            EventBus.post(10);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            scanning = false;
            // Captured before reconnect is cleared, so a request made for this scan still counts.
            boolean toConnect = reconnect || autoConnect;
            reconnect = false;
            // An empty result posts 57 even for scans that do not report.
            if (foundDevices.isEmpty()) {
                EventBus.post(57);
                return;
            }
            if (!reportScan) {
                return;
            }
            // Null when no MAC is stored or when the stored device is not in this scan.
            BleDevice target = findDevice(PreferenceHelper.getInstance().getString(LAST_DEVICE_KEY));
            if (target == null && autoConnect) {
                // The first element in HashSet iteration order, which need not be the first device
                // discovered.
                target = foundDevices.iterator().next();
            }
            // Example: reconnect true, autoConnect false and the remembered device not found gives
            // target null, so only a listening page receives 58; otherwise nothing is posted.
            if (target != null && toConnect) {
                connect(target);
            } else if (listening) {
                EventBus.BleDevicesEvent event = new EventBus.BleDevicesEvent();
                // A copy, so clearing foundDevices on the next scan does not change the set handed
                // to the page.
                event.devices = new HashSet<>(foundDevices);
                EventBus.post(58, event);
            }
        }
    };

    private final BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(BleDevice device, BleException exception) {
            Logger.e(TAG, "connect " + device.getMac() + ": " + exception);
            // A failed attempt is handled like a disconnect: the UUIDs are cleared, the row goes
            // to 0 and 14 is posted.
            onLinkLost(device);
        }

        @Override
        public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
            connectedDevice = device;
            // Remembered so that the next connect(Activity) or auto-connect scan picks this
            // device.
            PreferenceHelper.getInstance().putString(LAST_DEVICE_KEY, device.getMac());
            findCharacteristics(gatt);
            // Drops any partial line left from an earlier link before new notifications start.
            pending.setLength(0);
            setState(device, 2);
            EventBus.post(15, new EventBus.ConnectedEvent());
            // Event 15 is posted even when no notifying characteristic was found; then no readings
            // arrive.
            if (notifyUuid != null) {
                fastBle.notify(device, serviceUuid, notifyUuid, notifyCallback);
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            // Covers both requested and unexpected disconnects.
            onLinkLost(device);
        }
    };

    private final BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            Logger.e(TAG, "notify: " + exception);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Chunks may split or join lines, so text waits in pending until a line end arrives.
            // Example: "1.2" stays pending; then "34m\r\n" completes "1.234m", which posts "1234".
            // The trailing "\n" then gives an empty line that parseReading rejects.
            pending.append(new String(data));
            int end;
            while ((end = indexOfLineEnd(pending)) >= 0) {
                String line = pending.substring(0, end).trim();
                pending.delete(0, end + 1);
                Long mm = parseReading(line);
                if (mm != null) {
                    EventBus.StringEvent event = new EventBus.StringEvent();
                    event.value = String.valueOf(mm);
                    EventBus.post(17, event);
                }
            }
        }
    };

    private static int indexOfLineEnd(StringBuilder text) {
        for (int i = 0; i < text.length(); i++) {
            // The first CR or LF ends a line, so "\r\n" counts as two line ends.
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                return i;
            }
        }
        return -1;
    }

    // 读数 -> 毫米; 其他内容 (错误码等) 忽略
    private static Long parseReading(String line) {
        Matcher m = READING.matcher(line);
        if (!m.matches()) {
            return null;
        }
        double value = Double.parseDouble(m.group(1));
        // A number with no unit is read as metres: "2" gives 2000.
        String unit = m.group(2) == null ? "m" : m.group(2).toLowerCase(Locale.US);
        if ("m".equals(unit)) {
            // Examples: "1.234m" gives 1234, "25.4 CM" is lower-cased to cm and gives 254, and
            // "1234mm" is left unscaled.
            value *= 1000;
        } else if ("cm".equals(unit)) {
            value *= 10;
        }
        return Math.round(value);
    }

    // 同一服务里的通知特征 (读数) 和可写特征 (指令)
    private void findCharacteristics(BluetoothGatt gatt) {
        // Reset first so that a device lacking these characteristics does not keep the previous
        // device's UUIDs.
        serviceUuid = null;
        notifyUuid = null;
        writeUuid = null;
        for (BluetoothGattService service : gatt.getServices()) {
            String notify = null;
            String write = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                // Within each service the first notifying and the first writable characteristic
                // are taken; writes with or without response both qualify.
                if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notify = c.getUuid().toString();
                }
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c.getUuid().toString();
                }
            }
            // The first service that has a notifying characteristic wins, and its write UUID may
            // be null; services that can only be written are passed over.
            if (notify != null) {
                serviceUuid = service.getUuid().toString();
                notifyUuid = notify;
                writeUuid = write;
                return;
            }
        }
    }

    private void onLinkLost(BleDevice device) {
        connectedDevice = null;
        serviceUuid = null;
        notifyUuid = null;
        writeUuid = null;
        setState(device, 0);
        EventBus.post(14, new EventBus.DisconnectedEvent());
    }

    // 连接状态同步到设备列表
    private void setState(BleDevice device, int newState) {
        state = newState;
        BluetoothMode row = null;
        // There is no break, so the last matching row is used if a MAC appears more than once.
        for (BluetoothMode mode : devices) {
            if (mode.getAddress() != null && mode.getAddress().equals(device.getMac())) {
                row = mode;
            }
        }
        // A connecting or connected device that is missing from the list, for example after a new
        // scan cleared it, gets a row; state 0 never adds one.
        if (row == null && newState != 0) {
            row = new BluetoothMode(device.getName(), device.getMac());
            devices.add(row);
        }
        if (row != null) {
            row.setState(newState);
        }
        // Posted on every call, even when no row matched.
        EventBus.post(10);
    }

    private BleDevice findDevice(String mac) {
        for (BleDevice device : foundDevices) {
            // A null mac matches nothing, because equals(null) is false.
            if (device.getMac() != null && device.getMac().equals(mac)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onEvent(int id, EventBus.EventData data) {
        switch (id) {
            case 11:
                // Scans from the device page do not report, so they never auto-connect or post 58.
                startScan(false);
                break;
            case 12:
                if (scanning) {
                    fastBle.cancelScan();
                }
                break;
            case 13:
                // data must be a ConnectRequest, or the cast throws; the address must belong to a
                // device from the latest scan.
                BleDevice device = findDevice(((EventBus.ConnectRequest) data).address);
                if (device != null && !isConnected()) {
                    connect(device);
                }
                break;
            case 16:
                disconnect();
                break;
            default:
                break;
        }
    }
}
