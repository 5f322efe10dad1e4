/*
 * ListView adapter that draws each BluetoothMode as a row with its name, its address and a colored
 * connection-state label, reading straight from the list it was given. It keeps that list
 * reference and exposes it through getDevices. That lets the activity read rows by the same
 * position and refresh with notifyDataSetChanged after the list changes.
 */
package com.teltedor.measure.view.bluetooth;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.BluetoothMode;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BluetoothMode> devices;

    public BluetoothDeviceAdapter(ArrayList<BluetoothMode> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object getItem(int i) {
        return this.devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view exists, and its three TextViews are cached
        // in a ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_bluetooth_listview, parent, false);
            BluetoothDeviceAdapter.ViewHolder holder = new BluetoothDeviceAdapter.ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.bluetooth_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.bluetooth_address);
            holder.stateText = (TextView) convertView.findViewById(R.id.bluetooth_state);
            convertView.setTag(holder);
        }

        // Striped by position, with even rows white and odd rows light grey. The color is set on
        // every call because a recycled view may carry the other stripe.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }

        BluetoothDeviceAdapter.ViewHolder viewHolder = (BluetoothDeviceAdapter.ViewHolder) convertView.getTag();

        BluetoothMode device = devices.get(position);

        viewHolder.nameText.setText(device.getName());

        viewHolder.addressText.setText(device.getAddress());

        // State 2 is connected, in blue, 1 is connecting and 3 is disconnecting. Any other value,
        // 0 included, is not connected. Every branch sets the color, so recycled rows never keep a
        // stale one.
        if (device.getState() == 2) {
            viewHolder.stateText.setTextColor(Color.parseColor("#458cf1"));
            viewHolder.stateText.setText("已连接");
        } else if (device.getState() == 1) {
            viewHolder.stateText.setTextColor(Color.parseColor("#666666"));
            viewHolder.stateText.setText("连接中");
        } else if (device.getState() == 3) {
            viewHolder.stateText.setTextColor(Color.parseColor("#666666"));
            viewHolder.stateText.setText("断开中");
        } else {
            viewHolder.stateText.setTextColor(Color.parseColor("#666666"));
            viewHolder.stateText.setText("未连接");
        }

        return convertView;
    }

    public ArrayList<BluetoothMode> getDevices() {
        return devices;
    }

    class ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView stateText;
    }

}
