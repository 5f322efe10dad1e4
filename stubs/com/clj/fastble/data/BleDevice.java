// Stand-in for the unserved FastBle library (Bluetooth LE): a scanned device, wrapping Android's BluetoothDevice.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device != null ? device.getName() : null;
    }

    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    /** 同一地址即同一设备 (扫描结果放在 HashSet 里) */
    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && String.valueOf(getMac()).equals(String.valueOf(((BleDevice) o).getMac()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getMac()).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped BluetoothDevice goes into the parcel in this stub, and the Parcel
        // constructor reads only that back; FastBle's BleDevice also writes and reads the scan
        // record, RSSI and timestamp after the device.
        dest.writeParcelable(device, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
