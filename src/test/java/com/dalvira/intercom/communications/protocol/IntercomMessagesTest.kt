/*
 * Builds an id message and an audio message with IntercomMessages, wraps each in an
 * IntercomPacket, turns it into bytes, parses them back and checks that each field is unchanged.
 * The id path also checks the address helpers: the IP goes to an int and comes back through
 * IpUtils, and the broadcast address is worked out from the prefix length.
 */
package com.dalvira.intercom.communications.protocol

import com.dalvira.intercom.communications.network.IntercomAddress
import com.dalvira.intercom.model.groups.Global
import com.dalvira.protocol.IcomProto
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress

class IntercomMessagesTest {

    @Test
    fun idAndAudioMessagesSurviveTheWire() {
        // With a 24-bit prefix the first three octets 192.168.4 are kept and the last octet is set
        // to all ones, so the broadcast address asserted below is 192.168.4.255.
        val address = IntercomAddress(InetAddress.getByName("192.168.4.23"), 24, "wlan0")
        val idMsg = IntercomMessages.createIdMessage("9f1c-installation", 4711, "Kitchen",
            IcomProto.DeviceId.DeviceType.WIFI, IcomProto.DeviceId.DeviceStatus.BUSY, address)

        val idPacket = IcomProto.IntercomPacket.parseFrom(IntercomMessages.createIntercomIdMessage(idMsg).toByteArray())
        val sender = idPacket.idMsg.senderId
        assertEquals(IcomProto.IntercomPacket.MessageCase.ID_MSG, idPacket.messageCase)
        assertEquals("9f1c-installation", sender.id)
        assertEquals(4711, sender.shortId)
        assertEquals("Kitchen", sender.name)
        assertEquals(IcomProto.DeviceId.DeviceType.WIFI, sender.deviceType)
        assertEquals(IcomProto.DeviceId.DeviceStatus.BUSY, sender.deviceStatus)
        // The version is not passed in; createIdMessage fills it in, and the test fixes it at 2.
        assertEquals(2, sender.version)
        assertEquals("Global", sender.getGroups(0).name)
        assertEquals(InetAddress.getByName("192.168.4.23"),
            com.dalvira.intercom.communications.network.utils.IpUtils.intToInetAddress(sender.ip))
        assertEquals(InetAddress.getByName("192.168.4.255"), address.broadcastAddress)
        assertEquals(4711, IntercomMessages.getSenderId(idPacket))

        // Includes -128 and 127, the two ends of the byte range, so assertArrayEquals below fails
        // if any sample byte changes on the way.
        val pcm = byteArrayOf(1, 2, 3, -128, 127)
        val audio = IntercomMessages.createAudioMessage(4711, Global, IntercomMessages.createAudioSample(42, pcm))
        val audioPacket = IcomProto.IntercomPacket.parseFrom(IntercomMessages.createIntercomAudioMessage(audio).toByteArray())
        assertEquals(IcomProto.IntercomPacket.MessageCase.AUDIO_MSG, audioPacket.messageCase)
        assertEquals(4711, audioPacket.audioMsg.senderShortId)
        // The Global group travels as group short id 0.
        assertEquals(0, audioPacket.audioMsg.groupShortId)
        assertEquals(42, audioPacket.audioMsg.getAudioSamples(0).seqNumber)
        assertArrayEquals(pcm, audioPacket.audioMsg.getAudioSamples(0).sampleData.toByteArray())
        assertEquals(true, IntercomMessages.isMessageFromId(audioPacket, 4711))
    }
}
