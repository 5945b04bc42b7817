package app.bluetooth.button

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.bluetooth.ble.ptt.LeDeviceRegistry
import app.events.RelayHolder
import app.lifecycle.StartStopMachine
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * Watches one Bluetooth LE device that [ButtonDetector] found: connects to it, subscribes to the
 * notifying characteristics of its button service and reports each press and release with the
 * button it came from.
 */
class BluetoothButtonMonitor(val device: BluetoothDevice) : StartStopMachine(), KoinComponent {

  sealed class ButtonEvent {
    data class ButtonPressed(val detectedButton: DetectedBluetoothLeButton) : ButtonEvent()
    data class ButtonReleased(val detectedButton: DetectedBluetoothLeButton) : ButtonEvent()
  }

  val eventBus = RelayHolder<ButtonEvent>()

  private val context: Context by inject()
  private var gatt: BluetoothGatt? = null

  private val gattCallback = object : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
      Timber.d("onConnectionStateChange for ${device.address}: $newState")
      if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
        gatt.discoverServices()
      }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
      gatt.services
        .filter { it.uuid == LeDeviceRegistry.BUTTON_SERVICE_UUID.uuid }
        .flatMap { it.characteristics }
        // notify + read, as LeButtonConnection subscribes later
        .filter { it.properties == 18 }
        .forEach { gatt.setCharacteristicNotification(it, true) }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
      val value = characteristic.value ?: return
      if (value.size != 1) return
      val button = DetectedBluetoothLeButton(
        device.name ?: device.address,
        device.address,
        characteristic.service.uuid.toString(),
        characteristic.uuid.toString()
      )
      // the byte 1 is a press, any other a release (as in LeButtonConnection)
      eventBus.relay.accept(
        if (value[0] == 1.toByte()) ButtonEvent.ButtonPressed(button) else ButtonEvent.ButtonReleased(button)
      )
    }
  }

  override fun transitionToStart() {
    gatt = device.connectGatt(context, false, gattCallback)
  }

  override fun transitionToStop() {
    gatt?.disconnect()
  }
}
