/*
 * Supplies the shared receive and send logic for a communication mechanism; subclasses provide the
 * actual packet transport and DeviceIdMsg handling. The init block feeds three streams into this
 * logic: device map updates into allDevices, recorded audio samples into sendAudioMessage, and
 * SendRing events into sendRingMessage. Incoming bytes are parsed into an IntercomPacket and
 * dispatched by message case. release clears all three subscriptions.
 */
package com.dalvira.intercom.communications

import app.audio.RecordedSample
import app.lifecycle.StartStopMachine
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.google.protobuf.InvalidProtocolBufferException
import com.dalvira.intercom.model.EventPlayRing
import com.dalvira.intercom.model.SendRing
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.protocol.IcomProto.AudioMsg
import com.dalvira.protocol.IcomProto.IntercomPacket
import com.dalvira.protocol.IcomProto.RingMsg
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class BaseCommunicationMechanism(private val comPack: CommunicationMechanismPack)
    : StartStopMachine(), CommunicationMechanism {

    private val compositeDisposable = CompositeDisposable()

    override var allDevices: Map<Int, IntercomDevice> = emptyMap()

    init {

        compositeDisposable.addAll(
                comPack.intercomDevices.observable.subscribeBy { allDevices = it },
                comPack.recordBus.listen(RecordedSample::class.java)
                        .onBackpressureDrop {
                            if (Timber.treeCount() > 0) Timber.d("Drop: listening for audio samples")
                        }
                        .observeOn(Schedulers.io(), false, 10)
                        .subscribeBy { sendAudioMessage(it) },
                comPack.appBus.listen(SendRing::class.java)
                        .observeOn(Schedulers.io())
                        .subscribeBy { sendRingMessage(it.device) }
        )
    }

    override fun incomingAudioMsg(audioMsg: AudioMsg) {
        // Audio from a sender missing from allDevices is discarded; otherwise the samples go to
        // the device in list order.
        val device = allDevices[audioMsg.senderShortId]
        if (device != null) {
            for (audioSample in audioMsg.audioSamplesList) {
                device.incomingAudioSample(audioSample)
            }
        }
    }

    /**
     * Synchronized, so parsing and dispatch run one at a time per instance even when several
     * threads deliver data.
     */
    @Synchronized
    override fun incomingData(data: ByteArray) {
        try {
            val packet = IntercomPacket.parseFrom(data)
            incomingIntercomPacket(packet)
        } catch (e: InvalidProtocolBufferException) {
            Timber.e(e)
        }
    }

    override fun incomingIntercomPacket(intercomPacket: IntercomPacket) {
        when (intercomPacket.messageCase) {
            // messageCase comes from Java and is handled as possibly null.
            null -> if (Timber.treeCount() > 0) Timber.d("Message case is null")
            IntercomPacket.MessageCase.COORDINATOR_MSG -> if (Timber.treeCount() > 0) Timber.d("Coordinator msg")
            IntercomPacket.MessageCase.MESSAGE_NOT_SET -> if (Timber.treeCount() > 0) Timber.d("No message set. Discarded!")
            IntercomPacket.MessageCase.AUDIO_MSG -> incomingAudioMsg(intercomPacket.audioMsg)
            IntercomPacket.MessageCase.ID_MSG -> incomingDeviceIdMsg(intercomPacket.idMsg)
            IntercomPacket.MessageCase.RING_MSG -> incomingRingMsg(intercomPacket.ringMsg)
            IntercomPacket.MessageCase.ICOM_CALL_MSG -> {
            }
        }
    }

    override fun incomingRingMsg(callMsg: RingMsg) {
        if (Timber.treeCount() > 0) Timber.d("incomingRingMsg")
        // The ring message's contents are not read. Any ring from any sender posts an
        // EventPlayRing on the app bus.
        comPack.appBus.relay.accept(EventPlayRing())
    }

    open fun release() {
        compositeDisposable.clear()
    }

    override fun sendAudioMessage(recordedSample: RecordedSample) {
        val audioSample = recordedSample.icomAudioSample
        // Samples without an icomAudioSample are skipped. The group is read at send time, so a
        // group change applies from the next sample on.
        if (audioSample != null) {
            val audioMsg = IntercomMessages.createAudioMessage(comPack.shortId, comPack.group.value, audioSample)
            val intercomPacket = IntercomMessages.createIntercomAudioMessage(audioMsg)
            sendIntercomPacket(intercomPacket)
        }
    }

    override fun sendRingMessage(device: IntercomDevice) {
        val message = IntercomMessages.createRingMessage(comPack.shortId)
        // Ring messages are addressed to one device through sendIntercomPacketToDevice instead of
        // the general sendIntercomPacket.
        sendIntercomPacketToDevice(device, message)
    }

}
