/*
 * Bluetooth settings shared by this package: connect backoff bounds, a name string, the UUID, and
 * the ID interval in seconds.
 */
package com.dalvira.intercom.communications.bluetooth

import java.util.UUID

object BluetoothConstants {
	const val CONNECT_MIN_BACKOFF = 2000L
	const val CONNECT_MAX_BACKOFF = 5000L
	const val ANDROID_INTERCOM_BLUETOOTH_NAME = "torreren"
	val ANDROID_INTERCOM_BLUETOOTH_UUID: UUID = UUID.fromString("968f51c4-ae24-4fdb-a241-dffb9842eac5")
	const val ID_INTERVAL = 2L
}
