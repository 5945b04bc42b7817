/*
 * Array adapter that puts each Bluetooth device's name, or its address when it has none, into the
 * row view ArrayAdapter builds from the given layout.
 */
package com.torreren.bluetooth.devicechooser;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists paired Bluetooth devices by name, or by address where a device has no name.
 */
public class BtDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    public BtDeviceAdapter(Context context, int resource, List<BluetoothDevice> devices) {
        super(context, resource, devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only if the layout's root view is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        BluetoothDevice device = getItem(position);
        // getName() may be null, so the address labels an unnamed device.
        view.setText(device.getName() != null ? device.getName() : device.getAddress());
        return view;
    }
}
