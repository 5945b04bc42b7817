/*
 * Lets the user pick an already paired Bluetooth device and returns it to the caller under the
 * extra named by extraDevice. The list is rebuilt from the bonded devices on each resume, so
 * devices paired through the settings button appear on return. Tapping a row sets RESULT_OK and
 * finishes, while leaving any other way keeps RESULT_CANCELED.
 */
package com.torreren.bluetooth.devicechooser;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torreren.R;

import java.util.ArrayList;
import java.util.Set;

public class BtDeviceChooserActivity extends Activity {

    public static String extraDevice = "device";

    private BluetoothAdapter bluetoothAdapter;
    private BtDeviceAdapter adapter;
    private ListView pairedDevicesList;
    /**
     * Backing list handed to BtDeviceAdapter; the click listener reads the chosen device from it
     * by row id.
     */
    private ArrayList<BluetoothDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstnaceState) {
        super.onCreate(savedInstnaceState);
        setContentView(R.layout.bluetooth_device_chooser_list);
        setResult(RESULT_CANCELED);

        devices = new ArrayList<>();
        adapter = new BtDeviceAdapter(this, R.layout.bluetooth_device_chooser_item, devices);
        pairedDevicesList = (ListView)findViewById(R.id.paired_devices);
        pairedDevicesList.setAdapter(adapter);
        pairedDevicesList.setOnItemClickListener(itemClickListener);

        // getDefaultAdapter returns null on hardware without Bluetooth, and onResume then leaves
        // the list empty.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Button settings = (Button)findViewById(R.id.bluetooth_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                BtDeviceChooserActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so each resume rebuilds the list instead of appending the same devices
        // again.
        adapter.clear();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDev = bluetoothAdapter.getBondedDevices();
            if (pairedDev.size() > 0) {
                for (BluetoothDevice device : pairedDev) {
                    adapter.add(device);
                }
            } else {
                // The empty view is attached only when no devices are bonded; once attached,
                // ListView shows it whenever the adapter is empty.
                TextView noDevices = (TextView)findViewById(R.id.no_paired_devices);
                pairedDevicesList.setEmptyView(noDevices);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses id as an index into devices, which relies on each row's id being equal to its
            // position.
            BluetoothDevice bluetoothDevice = devices.get((int)id);
            Intent i = new Intent();
            i.putExtra(extraDevice, bluetoothDevice);
            setResult(RESULT_OK, i);
            finish();
        }
    };
}
