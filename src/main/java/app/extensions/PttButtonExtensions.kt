package app.extensions

import app.bluetooth.button.DetectedBluetoothLeButton
import com.dalvira.intercom.model.buttons.PttButton

/**
 * The saved form of a Bluetooth LE button the detector found.
 */
fun PttButton.BluetoothLePttButton.Companion.from(button: DetectedBluetoothLeButton) =
  PttButton.BluetoothLePttButton(button.name, button.address, button.service, button.characteristic)
