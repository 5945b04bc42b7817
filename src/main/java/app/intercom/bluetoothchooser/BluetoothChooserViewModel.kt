/*
 * Holds the Bluetooth adapter from the given manager, the shared device map, and two live data
 * channels of marker events.
 */
package app.intercom.bluetoothchooser

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import app.prefs.ObservableMap
import com.dalvira.intercom.model.device.IntercomDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel for choosing a bluetooth device.
 */
class BluetoothChooserViewModel(
    bluetoothManager : BluetoothManager,
    val devices : ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>
) : ViewModel() {
    val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter
    /**
     * Values are empty markers; observers react to a value being posted, not to its content.
     */
    val scanResults = MutableLiveData<OpenBluetoothSettingsEvent>()
    val commands = MutableLiveData<DeviceAlreadyAddedEvent>()
}
