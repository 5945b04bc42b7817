/*
 * Keeps a GATT connection to one BLE device and turns one-byte notifications from a chosen
 * characteristic into pressed and released events. Starting the machine opens the connection. A
 * successful connection triggers service discovery, and discovery subscribes to the matching
 * characteristic and enables its notifications. Each later value change is published through
 * eventSubject. Stopping disconnects and closes the GATT handle.
 */
package app.bluetooth.ble.ptt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.events.RelayHolder
import app.lifecycle.StartStopMachine
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import java.util.UUID

/**
 * This is a Connection to a Bluetooth LE device with only one interesting characteristic
 * If the state changes a LE Button Event will be generated
 */
class LeButtonConnection(
        val device: BluetoothDevice,
        private val serviceUuid: UUID,
        private val characteristicUuid: UUID
) : StartStopMachine(), KoinComponent {

    /**
     * Null until transitionToStart runs; transitionToStop disconnects and closes it but leaves the
     * reference in place.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Resolved through Koin on first access, which happens in transitionToStart.
     */
    private val context: Context by inject()

    sealed class ButtonEvent{
        object PressedEvent : ButtonEvent()
        object ReleasedEvent : ButtonEvent()
    }

    /**
     * Listeners subscribe here to receive the decoded button states.
     */
    val eventSubject = RelayHolder<ButtonEvent>()


    private val gattCallback = object : BluetoothGattCallback() {

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (Timber.treeCount() > 0) Timber.d("onCharacteristicChanged for ${gatt.device.name}: $characteristic")
            // A null value is ignored, as is any value that is not exactly one byte long.
            characteristic.value?.let { array ->
                if (array.size == 1) {
                    val value = array[0]
                    if (Timber.treeCount() > 0) Timber.d("onCharacteristicChanged: ${gatt.device?.address}/${characteristic.uuid} -> $value")
                    // Only the byte 1 counts as pressed; any other single byte, such as 0 or 2, is
                    // reported as released.
                    if (value == 1.toByte()) {
                        // This value indicates that the button is currently pressed
                        eventSubject.asConsumer().accept(ButtonEvent.PressedEvent)
                    } else {
                        // This value indicates that the button is currently released
                        eventSubject.asConsumer().accept(ButtonEvent.ReleasedEvent)
                    }
                }
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (Timber.treeCount() > 0) Timber.d("onConnectionStateChange for ${gatt.device.name}: $newState")
            // A change to STATE_CONNECTED that arrives with a non-success status is treated the
            // same as a disconnect.
            val isConnected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED
            if (isConnected) {
                if (Timber.treeCount() > 0) Timber.d("New status for ${gatt.device.name} is CONNECTED, starting discovering" )
                // Subscribing can only happen after discovery completes, in onServicesDiscovered.
                gatt.discoverServices()
            } else {
                if (Timber.treeCount() > 0) Timber.d("New status for ${gatt.device.name} is DISCONNECTED" )
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (Timber.treeCount() > 0) Timber.d("onServicesDiscovered for ${gatt.device.name}: ${gatt.services}")
            gatt.services.forEach {
                if (it.uuid == serviceUuid) {
                    it.characteristics.forEach { characteristic ->
                        if (characteristic.uuid == characteristicUuid && characteristic.properties == 18) {
                            if (Timber.treeCount() > 0) Timber.d("Subscribing to characteristic $characteristic")
                            gatt.setCharacteristicNotification(characteristic, true)
                            // The button sends notifications only once its client configuration
                            // descriptor enables them.
                            characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))?.let { descriptor ->
                                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                gatt.writeDescriptor(descriptor)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun transitionToStart() {
        if (Timber.treeCount() > 0) Timber.d("transitionToStart")
        // autoConnect is true, so the system waits for the device to become available rather than
        // failing after a direct attempt. The returned handle is kept for transitionToStop.
        gatt = device.connectGatt(context, true, gattCallback)
    }

    override fun transitionToStop() {
        if (Timber.treeCount() > 0) Timber.d("transitionToStop")
        // Disconnect comes before close. After close the handle must not be reused, and the next
        // start creates a fresh one.
        gatt?.disconnect()
        gatt?.close()
    }

}
