/*
 * A Bluetooth intercom device that adds a MAC address, an identification flag, a mutable
 * connection status and a weakly held BluetoothConnection. The base class's equals and hashCode
 * are open, so as a data class it generates both from all seven constructor properties. That
 * includes the mutable name and status, unlike the base class's shortId-only equality.
 */
package com.dalvira.intercom.model.device

import com.dalvira.intercom.communications.bluetooth.BluetoothConnection
import com.dalvira.intercom.model.IntercomCallStatus

import java.lang.ref.WeakReference

data class BluetoothIcomDevice constructor(
        override val version: Int,
        override val id: String,
        override val shortId: Int,
        override var name: String,
        val mac: String,
        val identified: Boolean = false,
        var status: BluetoothIcomDevice.Status = BluetoothIcomDevice.Status.DISCONNECTED)
    : AbstractIcomDevice(IntercomDevice.Type.BLUETOOTH, version, id, shortId, name, IntercomCallStatus.IDLE) {

    enum class Status {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Does nothing if no connection was set or it has already been garbage-collected.
     */
    fun disconnect() {
        bluetoothConnection?.stop()
    }

    /**
     * A weak reference, so this device does not keep the connection object alive.
     */
    private var _bluetoothConnection:
            WeakReference<BluetoothConnection>? = null

    var bluetoothConnection: BluetoothConnection?
            get() = _bluetoothConnection?.get()
            set(value) {
                // A null assignment is ignored, so an existing reference cannot be cleared through
                // this setter.
                if (value != null) _bluetoothConnection =
                        WeakReference(value)
            }

    /**
     * Appends the connection status to the name, for example "name/CONNECTED".
     */
    override fun toString(): String {
        return super.toString() + "/" + status.toString()
    }
}
