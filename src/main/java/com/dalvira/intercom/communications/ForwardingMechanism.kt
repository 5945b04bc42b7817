/*
 * Exposes observable maps of known and directly reachable devices, keyed by Int and wrapped in
 * TimeHolder, plus a method that forwards an intercom packet.
 */
package com.dalvira.intercom.communications

import app.timeout.TimeHolder
import app.prefs.ObservableValue
import com.dalvira.protocol.IcomProto

/**
 * Basic interface for forwarding and communication systems.
 */
interface ForwardingMechanism {
    val knownDevicesObservableData: ObservableValue<Map<Int, TimeHolder<IcomProto.DeviceId>>>
    val directDevicesObservableData: ObservableValue<Map<Int, TimeHolder<IcomProto.DeviceId>>>
    fun forwardIntercomPacket(icomPacket: IcomProto.IntercomPacket)
}
