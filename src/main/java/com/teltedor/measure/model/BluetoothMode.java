/*
 * Device list entry whose name and address are fixed at construction; its connection state is
 * mutable and starts at 0, the not-connected value.
 */
package com.teltedor.measure.model;

/**
 * 蓝牙设备列表项
 */
public class BluetoothMode {
    private String name;
    private String address;
    // 0 未连接, 1 连接中, 2 已连接, 3 断开中
    private int state;

    public BluetoothMode(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
