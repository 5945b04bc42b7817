package app.bluetooth.button

/**
 * A Bluetooth LE button as the detector sees it: the device and the notifying characteristic of
 * its button service. Two presses are of the same button when all four values are equal.
 */
data class DetectedBluetoothLeButton(
  val name: String,
  val address: String,
  val service: String,
  val characteristic: String
)
