// Stand-in for the unserved FastBle library (Bluetooth LE): why a scan, connection, notify or write failed.
package com.clj.fastble.exception;

/**
 * Concrete and without getters here, unlike FastBle's abstract BleException.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
