/*
 * Relays intercom packets between several registered forwarding mechanisms and keeps the shared
 * device model in step with devices that peers report as forwarded. Mechanisms are added and
 * removed under the object lock, and readers work on a snapshot copy. Incoming packets enter
 * through handleIncomingIntercomPacket: id messages add, refresh or drop forwarded device entries
 * in the model, and every other packet is re-sent over each other mechanism that has no direct
 * link to its sender. Three cached views of the model's devices are filled by subscriptions made
 * in transitionToStart and stop updating after transitionToStop, so lookups before the first start
 * see empty maps.
 */
package com.dalvira.intercom.communications.forwarded

import app.base.Transitionable
import com.dalvira.intercom.communications.ForwardingMechanism
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.IntercomDevice.Type
import com.dalvira.protocol.IcomProto.DeviceId
import com.dalvira.protocol.IcomProto.DeviceId.DeviceType
import com.dalvira.protocol.IcomProto.IntercomPacket
import app.lifecycle.StartStopMachine
import app.log.Log2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class ForwardSystem(
        private val model: Model
) : StartStopMachine(), Transitionable {

    /**
     * Holds the three model subscriptions; clear() in transitionToStop disposes them but leaves
     * the container usable for a later start.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Guarded by this object's monitor; every reader copies it under the same lock before
     * iterating.
     */
    private val forwardingMechanismSet: MutableSet<ForwardingMechanism> = mutableSetOf()

    @Synchronized
    fun registerCommunicationMechanism(forwardingMechanism: ForwardingMechanism) {
        // add returns false when an equal mechanism is already registered, so a duplicate is only
        // logged as a warning.
        if (forwardingMechanismSet.add(forwardingMechanism)) {
            if (Timber.treeCount() > 0) {
                Timber.d("ForwardingMechanism: $forwardingMechanism added")
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.w("ForwardingMechanism: $forwardingMechanism not added")
            }

        }
    }

    @Synchronized
    fun unregisterCommunicationMechanism(forwardingMechanism: ForwardingMechanism) {
        if (forwardingMechanismSet.remove(forwardingMechanism)) {
            if (Timber.treeCount() > 0) {
                Timber.d("ForwardingMechanism: $forwardingMechanism removed")
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("ForwardingMechanism: $forwardingMechanism not removed")
            }
        }
    }


    /**
     * These caches are keyed by shortId and replaced whole on each model change; until started
     * they stay empty.
     */
    private var allIntercomDevices: Map<Int, IntercomDevice> = mapOf()
    private var allIntercomDevicesButForwarded: Map<Int, IntercomDevice> = mapOf()
    private var forwardedIntercomDevices: Map<Int, ForwardedIcomDevice> = mapOf()


    fun handleIncomingIntercomPacket(forwardingMechanism: ForwardingMechanism, intercomPacket: IntercomPacket) {
        // A null message case is treated as MESSAGE_NOT_SET and so goes down the forwarding branch
        // like any non-id packet.
        when (intercomPacket.messageCase ?: IntercomPacket.MessageCase.MESSAGE_NOT_SET) {
            IntercomPacket.MessageCase.ID_MSG -> {
                handleIncomingId(intercomPacket)

            }
            else -> {
                handleIncomingNotId(forwardingMechanism, intercomPacket)
            }
        }
    }

    private fun handleIncomingId(intercomPacket: IntercomPacket) {

        val idsOfMaybeForwardedDevicesToAdd =
                mutableListOf<DeviceId>()

        val idMsg = intercomPacket.idMsg

        if (idMsg != null) {
            // A direct id message from a device currently held as forwarded drops that forwarded
            // entry from the model; the cache itself only changes when the model emits.
            val forwardedIcomDevice = forwardedIntercomDevices[idMsg.senderId.shortId]
            if (forwardedIcomDevice != null) {
                val removed = model.intercomDevices.remove(forwardedIcomDevice.shortId)
                if (Timber.treeCount() > 0) {
                    Timber.d("Remove forwarded device ${removed?.name} because it has been received a direct id msg from it")
                }
            }

            // Keeps known ids that are not this device, are flagged FORWARDED and are not already
            // a direct device; e.g. known ids 5 and 7 (both FORWARDED) plus our own, with 7
            // already direct, leave only 5.
            idMsg.let { it.knownIdsList?.filterNotNull() }
                    ?.filter { it.shortId != model.shortId }
                    ?.filter { it.deviceType == DeviceType.FORWARDED }
                    ?.filter { allIntercomDevicesButForwarded.containsKey(it.shortId).not() }
                    ?.let { idsOfMaybeForwardedDevicesToAdd.addAll(it) }
        }



        idsOfMaybeForwardedDevicesToAdd.forEach { deviceId ->
            val device = forwardedIntercomDevices[deviceId.shortId]
            if (device != null) {
                // An already tracked forwarded device is refreshed instead of being created again.
                device.iSawYou()
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d("${deviceId.name} not present")
                }
                // The new entry's timeout callback removes it from the model by short id.
                val deviceForward = ForwardedIcomDevice(
                        deviceId.version,
                        deviceId.id,
                        deviceId.shortId,
                        deviceId.name,
                        timeoutCallback = {
                            model.intercomDevices.remove(it.shortId)
                        }
                )
                model.intercomDevices[deviceForward.shortId] = deviceForward
            }
        }


    }


    /**
     * Unions the direct and known device ids of every other registered mechanism; with mechanisms
     * A, B and C, asking for A returns ids from B and C. With fewer than two mechanisms the result
     * is empty.
     */
    fun knownIdsFor(forwardingMechanism: ForwardingMechanism): Set<DeviceId> {
        val toSet = synchronized(this) { forwardingMechanismSet.toSet() }
        return if (toSet.size > 1) {
            toSet.fold(mutableSetOf<DeviceId>()) { acc, mechanism ->
                if (mechanism != forwardingMechanism) {
                    acc.addAll(mechanism.directDevicesObservableData.value.values.map { it.value })
                    acc.addAll(mechanism.knownDevicesObservableData.value.values.map { it.value })
                }
                acc
            }
        } else {
            setOf()
        }


    }

    private fun handleIncomingNotId(forwardingMechanism: ForwardingMechanism, intercomPacket: IntercomPacket) {
        val toSet = synchronized(this) { forwardingMechanismSet.toSet() }


        // Packets sent by this device are never relayed, and relaying needs at least two
        // mechanisms.
        if (!IntercomMessages.isMessageFromId(intercomPacket, model.shortId) && toSet.size > 1) {
            toSet.forEach { mechanismToForward ->
                if (mechanismToForward != forwardingMechanism) {
                    // A mechanism that already sees the sender directly is skipped, since it
                    // receives the packet without help.
                    if (mechanismToForward.directDevicesObservableData.value[IntercomMessages.getSenderId(intercomPacket)] != null) {
                        Log2.d("Packet NOT forwarded to $mechanismToForward")
                        // a dispositivo attestabile direttamente direttamente
                    } else {
                        Log2.d("Packet forwarded to $mechanismToForward")
                        mechanismToForward.forwardIntercomPacket(intercomPacket)
                    }
                }
            }
        }
    }

    override fun transitionToStart() {
        if (Timber.treeCount() > 0) {
            Timber.d("transitionToStart")
        }

        // Three subscriptions on the same subject build the full map, the non-forwarded map and
        // the forwarded map.
        compositeDisposable.addAll(
                model.intercomDevices.changePublishSubject.map { it.values.associateBy { it.shortId } }.subscribeBy { map -> allIntercomDevices = map },
                model.intercomDevices.changePublishSubject.map { it.values.filter { it.type != Type.FORWARDED }.associateBy { it.shortId } }.subscribeBy { map -> allIntercomDevicesButForwarded = map },
                model.intercomDevices.changePublishSubject.map {
                    // The cast assumes every entry of type FORWARDED is a ForwardedIcomDevice.
                    it.values.filter { it.type == Type.FORWARDED }.map { (it as ForwardedIcomDevice) }.associateBy { it.shortId }
                }.subscribeBy { map -> forwardedIntercomDevices = map }
        )

    }

    override fun transitionToStop() {
        if (Timber.treeCount() > 0) {
            Timber.d("transitionToStop")
        }
        // After clearing, the cached maps keep their last values but no longer update.
        compositeDisposable.clear()

    }

}
