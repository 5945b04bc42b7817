/*
 * Adds device tracking and packet relaying to the base communication mechanism. Each DeviceIdMsg
 * marks its sender as a direct device and the IDs it lists as known devices. Each entry is a
 * TimeHolder keyed by shortId: it is touched when heard again and removed by its own expiry
 * callback. Both maps are replaced as whole new maps, never edited in place. Incoming packets not
 * from this device go to the base dispatch and then to ForwardSystem. forwardIntercomPacket sends
 * through the subclass's sendIntercomPacket, and release also unregisters from ForwardSystem.
 */
package com.dalvira.intercom.communications

import app.timeout.TimeHolder
import app.prefs.ObservableValue
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.protocol.IcomProto.DeviceId
import com.dalvira.protocol.IcomProto.DeviceIdMsg
import com.dalvira.protocol.IcomProto.IntercomPacket

abstract class BaseCommunicationAndForwardingMechanism(private val comPack: CommunicationMechanismPack)
    : BaseCommunicationMechanism(comPack), ForwardingMechanism {

    val forwardSystem: ForwardSystem = comPack.forwardSystem

    /**
     * Direct devices are the senders of DeviceIdMsg heard by this mechanism, and known devices are
     * the IDs those senders list. Both are keyed by shortId.
     */
    override val directDevicesObservableData: ObservableValue<Map<Int, TimeHolder<DeviceId>>> = ObservableValue(emptyMap())
    override val knownDevicesObservableData: ObservableValue<Map<Int, TimeHolder<DeviceId>>> = ObservableValue(emptyMap())

    private fun baseForwardingIncomingDeviceIdMsg(idMsg: DeviceIdMsg) {
        val forwardedId = idMsg.senderId
        baseForwardingIncomingDirectDevice(forwardedId)

        // Example: with comPack.shortId 7, a message from 3 listing [7, 5] yields direct {3} and
        // known {5}, because the known path skips this device's own ID.
        idMsg.knownIdsList?.filterNotNull()?.forEach(::baseForwardingIncomingKnownDevice)
    }

    private fun baseForwardingIncomingDirectDevice(forwardedId: DeviceId) {
        // An existing entry is only touched, which refreshes its timer. A new entry gets a
        // TimeHolder built with 20L and a callback that removes it by shortId.
        val timeHolder = directDevicesObservableData.value[forwardedId.shortId]
        if (timeHolder != null) {
            timeHolder.touch()
        } else {
            val holdForwardedId = IntercomMessages.createForwardedId(forwardedId)
            val newTimeHolder = TimeHolder(holdForwardedId, 20L) {
                directDeviceTimeout(it.value)
            }
            // Copies, edits and reassigns the map, so the map already published through the
            // ObservableValue is never changed in place.
            val directDevices = directDevicesObservableData.value.toMutableMap()
            directDevices[forwardedId.shortId] = newTimeHolder
            directDevicesObservableData.value = directDevices.toMap()
        }
    }

    private fun baseForwardingIncomingKnownDevice(forwardedId: DeviceId) {
        // Skips this device's own shortId so it never records itself as a known device.
        if (forwardedId.shortId != comPack.shortId) {
            val timeHolder = knownDevicesObservableData.value[forwardedId.shortId]
            if (timeHolder != null) {
                timeHolder.touch()
            } else {
                val holdForwardedId = IntercomMessages.createForwardedId(forwardedId)
                val newTimeHolder = TimeHolder(holdForwardedId, 20L) {
                    knownDeviceTimeout(it.value)
                }
                val knownDevices = knownDevicesObservableData.value.toMutableMap()
                knownDevices[forwardedId.shortId] = newTimeHolder
                knownDevicesObservableData.value = knownDevices.toMap()
            }
        }
    }

    /**
     * Called from the TimeHolder callback with the stored ID. The entry is removed by shortId, and
     * a key that is already gone leaves the map unchanged.
     */
    private fun directDeviceTimeout(forwardedId: DeviceId) {
        val directDevices = directDevicesObservableData.value.toMutableMap()
        directDevices.remove(forwardedId.shortId)
        directDevicesObservableData.value = directDevices.toMap()
    }

    private fun knownDeviceTimeout(forwardedId: DeviceId) {
        val knownDevices = knownDevicesObservableData.value.toMutableMap()
        knownDevices.remove(forwardedId.shortId)
        knownDevicesObservableData.value = knownDevices.toMap()
    }

    override fun forwardIntercomPacket(icomPacket: IntercomPacket) {
        sendIntercomPacket(icomPacket)
    }

    override fun incomingDeviceIdMsg(idMsg: DeviceIdMsg) {
        baseForwardingIncomingDeviceIdMsg(idMsg)
    }

    override fun incomingIntercomPacket(intercomPacket: IntercomPacket) {
        // Packets that IntercomMessages.isMessageFromId matches to this device's own shortId are neither handled
        // nor forwarded. This keeps a packet that comes back to its origin from being processed
        // again.
        if (!IntercomMessages.isMessageFromId(intercomPacket, comPack.shortId)) {
            super.incomingIntercomPacket(intercomPacket)
            // The base dispatch runs first, then ForwardSystem receives the packet along with this
            // mechanism as its source.
            forwardSystem.handleIncomingIntercomPacket(this, intercomPacket)
        }
    }

    override fun release() {
        super.release()
        forwardSystem.unregisterCommunicationMechanism(this)
    }

}
