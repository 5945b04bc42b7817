package app.intercom.bluetoothchooser

/**
 * Empty marker type used as a live data value.
 */
class OpenBluetoothSettingsEvent
