/*
 * Defines one intercom transport's surface: a shared shortId-keyed device map, handlers for raw
 * bytes and each decoded message type, and send calls for audio, rings and packets.
 */
package com.dalvira.intercom.communications

import app.audio.RecordedSample
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.protocol.IcomProto.AudioMsg
import com.dalvira.protocol.IcomProto.DeviceIdMsg
import com.dalvira.protocol.IcomProto.IntercomPacket
import com.dalvira.protocol.IcomProto.RingMsg

interface CommunicationMechanism {

    var allDevices: Map<Int, IntercomDevice>

    fun incomingAudioMsg(audioMsg: AudioMsg)

    /**
     * Receives undecoded bytes, while the other incoming calls take already-parsed messages.
     */
    fun incomingData(data: ByteArray)

    fun incomingDeviceIdMsg(idMsg: DeviceIdMsg)

    fun incomingIntercomPacket(intercomPacket: IntercomPacket)

    fun incomingRingMsg(callMsg: RingMsg)

    fun sendAudioMessage(recordedSample: RecordedSample)

    fun sendIntercomPacket(icomPacket: IntercomPacket)

    fun sendIntercomPacketToDevice(device: IntercomDevice, icomPacket: IntercomPacket)

    fun sendRingMessage(device: IntercomDevice)

}
