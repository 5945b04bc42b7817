/*
 * Holds the Bluetooth and audio system managers together in one object.
 */
package app.device

import android.bluetooth.BluetoothManager
import android.media.AudioManager

class DeviceServices (
  val bluetoothManager: BluetoothManager,
  val audioManager: AudioManager
)
