// Stand-in for the unserved FastBle library (Bluetooth LE): a characteristic subscription made by
// BleManager.notify and the values it delivers, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
