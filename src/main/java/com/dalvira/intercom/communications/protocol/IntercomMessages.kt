/*
 * Builds the protobuf messages that intercom devices exchange, and reads the sender's short id
 * back out of received packets. Audio travels in three steps: createAudioSample makes each sample,
 * createAudioMessage groups the samples under a sender and group, and createIntercomAudioMessage
 * wraps the result in an IntercomPacket. Ring and call messages come back already wrapped, while
 * identity messages are wrapped separately by createIntercomIdMessage. Every DeviceId built here
 * carries only the global group. On receipt, isMessageFromId and getSenderId switch on the
 * packet's set payload to find the sender field that matches it.
 */
package com.dalvira.intercom.communications.protocol

import com.google.protobuf.ByteString
import com.dalvira.intercom.communications.network.IntercomAddress
import com.dalvira.intercom.communications.network.utils.IpUtils
import com.dalvira.intercom.model.groups.Global
import com.dalvira.intercom.model.groups.Group
import com.dalvira.protocol.IcomProto

/**
 * Holds no state; all members are companion functions, so callers use them statically.
 */
class IntercomMessages {
    companion object {

        /** Creates a DeviceIdMsg protobuf
         */
        fun createIdMessage(id: String, shortId: Int, name: String, type: IcomProto.DeviceId.DeviceType,
                            status: IcomProto.DeviceId.DeviceStatus,
                            intercomAddress: IntercomAddress? = null,
                            deviceIdList: Set<IcomProto.DeviceId> = emptySet()): IcomProto.DeviceIdMsg {
            // The version is fixed at 2 and the global group is the only group added, whatever
            // groups the device belongs to.
            val protoBuilder = IcomProto.DeviceId.newBuilder()
                    .setVersion(2)
                    .setDeviceType(type)
                    .setId(id)
                    .setShortId(shortId)
                    .setName(name)
                    .setDeviceStatus(status)
                    .addGroups(Global.getInstance().builder)

            // With no address, the ip field is left unset.
            if (intercomAddress != null) {
                protoBuilder.ip = IpUtils.inetAddressToInt(intercomAddress.address)
            }

            // Known ids are added in the set's iteration order; an empty set produces a message
            // with no known ids.
            return IcomProto.DeviceIdMsg.newBuilder()
                    .setSenderId(protoBuilder)
                    .addAllKnownIds(deviceIdList.asIterable())
                    .build()
        }


        /** Creates a DeviceId protobuf
         */
        fun createForwardedId(deviceId: IcomProto.DeviceId): IcomProto.DeviceId {
            // Keeps the source's version, id, short id and name but marks the type FORWARDED;
            // device status and ip are not copied, and the source's groups are replaced by the
            // global group alone.
            return IcomProto.DeviceId.newBuilder()
                    .setVersion(deviceId.version)
                    .setDeviceType(IcomProto.DeviceId.DeviceType.FORWARDED)
                    .setId(deviceId.id)
                    .setShortId(deviceId.shortId)
                    .setName(deviceId.name)
                    .addGroups(Global.getInstance().builder)
                    .build()
        }


        /** Create a audio sample protobuf
         */
        fun createAudioSample(sequenceNumber: Int, audioData: ByteArray): IcomProto.AudioMsg.AudioSample {
            // ByteString.copyFrom copies the bytes, so a caller can reuse the audioData buffer
            // afterwards without changing the sample.
            return IcomProto.AudioMsg.AudioSample.newBuilder()
                    .setSeqNumber(sequenceNumber)
                    .setSampleData(ByteString.copyFrom(audioData))
                    .build()
        }


        /** Convert a list of audio samples to a proto audio message we can send to other devices
         */
        fun createAudioMessage(shortId: Int, group: Group, audioSamples: Array<IcomProto.AudioMsg.AudioSample>): IcomProto.AudioMsg {
            // Samples keep their array order; an empty array yields a message with no samples.
            return IcomProto.AudioMsg.newBuilder()
                    .setSenderShortId(shortId)
                    .setGroupShortId(group.shortId)
                    .addAllAudioSamples(audioSamples.asIterable())
                    .build()
        }

        /** Convert a single audio sample to a proto audio message we can send to other devices
         */
        fun createAudioMessage(shortId: Int, group: Group, audioSample: IcomProto.AudioMsg.AudioSample): IcomProto.AudioMsg {
            // Sets the same fields as the array overload, for the one-sample case.
            return IcomProto.AudioMsg.newBuilder()
                    .setSenderShortId(shortId)
                    .setGroupShortId(group.shortId)
                    .addAudioSamples(audioSample)
                    .build()
        }


        /** Convert an audio message to a proto icom message we can send to other devices
         */
        fun createIntercomAudioMessage(audioMessage: IcomProto.AudioMsg): IcomProto.IntercomPacket {
            return IcomProto.IntercomPacket.newBuilder()
                    .setAudioMsg(audioMessage)
                    .build()
        }


        /** Wrap up a ring message to send to another device
         */
        fun createRingMessage(callerId: Int): IcomProto.IntercomPacket {
            // The ring carries only the caller's short id, with no group.
            return IcomProto.IntercomPacket.newBuilder()
                    .setRingMsg(IcomProto.RingMsg.newBuilder()
                            .setCallerShortId(callerId))
                    .build()
        }


        /** Wrap up a call message
         */
        fun createIcomCallMessage(callerId: Int, groupId: Int): IcomProto.IntercomPacket {
            // Unlike a ring, a call also names the group being called.
            return IcomProto.IntercomPacket.newBuilder()
                    .setIcomCallMsg(IcomProto.IcomCallMsg.newBuilder()
                            .setCallerShortId(callerId)
                            .setCallGroupId(groupId))
                    .build()
        }


        fun createIntercomIdMessage(deviceIdMsg: IcomProto.DeviceIdMsg): IcomProto.IntercomPacket {
            return IcomProto.IntercomPacket.newBuilder().setIdMsg(deviceIdMsg).build()
        }

        fun isMessageFromId(intercomPacket: IcomProto.IntercomPacket, id: Int): Boolean {
            // A null case is treated like an unset payload. Coordinator messages carry no sender
            // field here, so they never match. For example, an audio packet with sender 5 matches
            // id 5 only.
            return when (intercomPacket.messageCase) {
                null -> false
                IcomProto.IntercomPacket.MessageCase.ID_MSG -> intercomPacket.idMsg.senderId.shortId == id
                IcomProto.IntercomPacket.MessageCase.AUDIO_MSG -> intercomPacket.audioMsg.senderShortId == id
                IcomProto.IntercomPacket.MessageCase.RING_MSG -> intercomPacket.ringMsg.callerShortId == id
                IcomProto.IntercomPacket.MessageCase.ICOM_CALL_MSG -> intercomPacket.icomCallMsg.callerShortId == id
                IcomProto.IntercomPacket.MessageCase.COORDINATOR_MSG -> false
                IcomProto.IntercomPacket.MessageCase.MESSAGE_NOT_SET -> false
            }
        }

        fun getSenderId(intercomPacket: IcomProto.IntercomPacket): Int {
            // Coordinator, unset or null payloads fall to else and yield Int.MIN_VALUE. For
            // example, a ring from caller 7 returns 7.
            return when (intercomPacket.messageCase) {
                IcomProto.IntercomPacket.MessageCase.ID_MSG -> intercomPacket.idMsg.senderId.shortId
                IcomProto.IntercomPacket.MessageCase.AUDIO_MSG -> intercomPacket.audioMsg.senderShortId
                IcomProto.IntercomPacket.MessageCase.RING_MSG -> intercomPacket.ringMsg.callerShortId
                IcomProto.IntercomPacket.MessageCase.ICOM_CALL_MSG -> intercomPacket.icomCallMsg.callerShortId
                else -> Int.MIN_VALUE
            }
        }
    }
}
