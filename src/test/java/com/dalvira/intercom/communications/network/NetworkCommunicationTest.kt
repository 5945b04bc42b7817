/*
 * Runs the Wi-Fi intercom end to end on loopback. Networks appear and vanish through shadowed
 * ConnectivityManager callbacks or hotspot broadcasts. The tests check the outgoing id messages,
 * the peer list and its timeout, the audio sent under each transport setting, and how received
 * audio and rings are handled. setUp binds the peer sockets before any network appears, so they
 * catch the app's first sends. tearDown reports the network lost and stops the checker before
 * closing those sockets.
 */
package com.dalvira.intercom.communications.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import app.audio.RecordedSample
import app.events.FlowableBus
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.communications.network.utils.IpUtils
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.EventPlayRing
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.device.WifiIcomDevice
import com.dalvira.intercom.model.groups.Global
import com.dalvira.protocol.IcomProto.DeviceId.DeviceStatus
import com.dalvira.protocol.IcomProto.DeviceId.DeviceType
import com.dalvira.protocol.IcomProto.IntercomPacket
import com.dalvira.protocol.IcomProto.IntercomPacket.MessageCase
import com.torreren.opuslib.OpusEncoder
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * The Wi-Fi/LAN intercom on loopback: the app's network is 127.0.6.2/8, and the peer is a socket
 * speaking IcomProto on 127.0.6.3, where the loopback setting also points the app's broadcasts
 * (port 10045) and multicasts (port 10046). Rx time runs on a TestScheduler.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkCommunicationTest : KoinComponent {

    private val model: Model by inject()
    /**
     * Periodic sends and peer timeouts move only when advance is called.
     */
    private val time = TestScheduler()
    private val appAddress = InetAddress.getByName("127.0.6.2")
    private val peerAddress = InetAddress.getByName("127.0.6.3")
    private lateinit var peer: DatagramSocket
    private lateinit var peerGroup: DatagramSocket
    private val connectivityManager =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * A shadow network with id 62, passed to the callbacks as the Wi-Fi network.
     */
    private val network = ShadowNetwork.newInstance(62)

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { time }
        System.setProperty(LoopbackSetting.PROPERTY, peerAddress.hostAddress)
        peer = DatagramSocket(InetSocketAddress(peerAddress, 10045))
        peerGroup = DatagramSocket(InetSocketAddress(peerAddress, 10046))
    }

    @After
    fun tearDown() {
        // Ends the intercom on the test network, as the first test shows onLost does, before the
        // sockets and the property go.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onLost(network) }
        get<ConnectivityChecker>().stop()
        peer.close()
        peerGroup.close()
        System.clearProperty(LoopbackSetting.PROPERTY)
        RxJavaPlugins.reset()
        stopKoin()
    }

    /** The system reports a Wi-Fi network with the app's address to the running checker. */
    private fun networkAppears() {
        get<ConnectivityChecker>().start()
        // Set before onAvailable is called, so the interface and address are there when the
        // callbacks run.
        shadowOf(connectivityManager).setLinkProperties(network, LinkProperties().apply {
            interfaceName = "lo"
            addLinkAddress(LinkAddress(appAddress, 8))
        })
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /**
     * Seconds to milliseconds: advance(5.9) moves the scheduler 5,900 ms.
     */
    private fun advance(seconds: Double) = time.advanceTimeBy((seconds * 1000).toLong(), TimeUnit.MILLISECONDS)

    private fun peerSends(packet: IntercomPacket) {
        val data = packet.toByteArray()
        peer.send(DatagramPacket(data, data.size, InetSocketAddress(appAddress, 10045)))
    }

    private fun peerId() = IntercomMessages.createIntercomIdMessage(IntercomMessages.createIdMessage("peer-installation", PEER, "Peer phone",
        DeviceType.WIFI, DeviceStatus.IDLE, IntercomAddress(peerAddress, 8, "lo")))

    /** Every packet that reaches [socket] until it stays silent for half a second. */
    private fun received(socket: DatagramSocket): List<IntercomPacket> {
        // The 500 ms timeout is what ends the loop. Each datagram is read into a 2,048-byte
        // buffer.
        socket.soTimeout = 500
        val packets = mutableListOf<IntercomPacket>()
        try {
            while (true) {
                val packet = DatagramPacket(ByteArray(2048), 2048)
                socket.receive(packet)
                packets.add(IntercomPacket.parseFrom(packet.data.copyOf(packet.length)))
            }
        } catch (e: SocketTimeoutException) {
            return packets
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), and returns the first non-null
     * value, or null if none comes.
     */
    private fun <T> await(what: () -> T?): T? {
        repeat(100) { what()?.let { return it }; Thread.sleep(50) }
        return null
    }

    private fun peerIsKnown(): WifiIcomDevice {
        peerSends(peerId())
        // The nullable cast keeps await polling while the entry is missing, and the !! fails the
        // test if it never appears.
        return await { model.intercomDevices[PEER] as WifiIcomDevice? }!!
    }

    @Test
    fun `a network that appears runs the intercom on its address until it is lost`() {
        networkAppears()
        advance(2.0)
        // At 2 s exactly one packet has reached the peer: the broadcast id, with the app's address
        // as an int, its short id and its name.
        val id = received(peer).single().idMsg.senderId
        assertEquals(IpUtils.inetAddressToInt(appAddress), id.ip)
        assertEquals(model.shortId, id.shortId)
        assertEquals(model.name.value, id.name)

        shadowOf(connectivityManager).networkCallbacks.forEach { it.onLost(network) }
        // Six more seconds would include further broadcast and multicast sends, so silence on both
        // sockets shows the intercom has stopped.
        advance(6.0)
        assertTrue(received(peer).isEmpty())
        assertTrue(received(peerGroup).isEmpty())
        // the sockets are closed: the address is free again
        DatagramSocket(InetSocketAddress(appAddress, 10045)).close()
    }

    @Test
    fun `stopping the checker ends the intercom on its networks`() {
        networkAppears()
        advance(2.0)
        // At 2 s only the broadcast id has been sent.
        assertEquals(1, received(peer).size)
        get<ConnectivityChecker>().stop()
        advance(6.0)
        assertTrue(received(peer).isEmpty())
        DatagramSocket(InetSocketAddress(appAddress, 10045)).close()
        // one address is one entry, whatever the interface says of it
        assertEquals(1, setOf(IntercomAddress(appAddress, 8, "lo"), IntercomAddress(appAddress, 24, "wlan0")).size)
    }

    @Test
    fun `a hotspot that is switched on runs the intercom on its interface until it is switched off`() {
        val receiver = get<HotspotBroadcastReceiver>()
        val context = RuntimeEnvironment.getApplication()
        // Reports the hotspot switched on, on interface lo. The later broadcast with the other
        // state switches it off.
        receiver.onReceive(context, Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
            .putExtra("wifi_state", 13).putExtra("wifi_ap_interface_name", "lo"))
        advance(0.0) // waits the 5 s for the interface's address
        advance(3.0)
        val idPackets = received(peer) + received(peerGroup)
        assertEquals(2, idPackets.size)
        assertTrue(idPackets.all { it.idMsg.senderId.ip == IpUtils.inetAddressToInt(InetAddress.getByName("127.0.0.1")) })

        receiver.onReceive(context, Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11))
        advance(6.0)
        assertTrue(received(peer).isEmpty())
    }

    @Test
    fun `a peer's ID shows it, 20 s of silence removes it, and the own ID goes out every 2 s, 3 s and per device`() {
        networkAppears()
        val device = peerIsKnown()
        assertEquals("Peer phone", device.name)
        assertEquals(peerAddress, device.inetAddress)

        // 5.9 s stops just short of the sends at 6 s.
        advance(5.9)
        // broadcast at 2 and 4 s; multicast at 3 s
        assertEquals(2, received(peer).count { it.idMsg.senderId.shortId == model.shortId })
        assertEquals(1, received(peerGroup).count { it.idMsg.senderId.shortId == model.shortId })
        // Brings the clock to 8.0 s.
        advance(2.1)
        // broadcast at 6 and 8 s, and the device's own ID between 6 and 8 s; multicast at 6 s
        assertEquals(3, received(peer).size)
        assertEquals(1, received(peerGroup).size)

        // The peer was identified at 0 s, so the entry is still there at 19.9 s and gone at
        // exactly 20.0 s.
        advance(11.9)
        assertNotNull(model.intercomDevices[PEER])
        advance(0.1)
        assertNull(model.intercomDevices[PEER])
    }

    @Test
    fun `recorded audio goes to the peers as the unicast, broadcast and multicast settings say`() {
        networkAppears()
        peerIsKnown()
        val recordBus = get<FlowableBus>(named("AudioRecordBus"))
        fun record(sequence: Int) = recordBus.processor.onNext(RecordedSample(sequence, ShortArray(960), ShortArray(960), 0,
            icomAudioSample = IntercomMessages.createAudioSample(sequence, byteArrayOf(1, 2, 3))))

        // With unicast only, one audio message goes straight to the peer, with Global's group and
        // sequence number 1.
        model.useUnicast.value = true
        model.useBroadcast.value = false
        model.useMulticast.value = false
        record(1)
        val unicast = received(peer).single().audioMsg
        assertEquals(model.shortId, unicast.senderShortId)
        assertEquals(Global.getInstance().shortId, unicast.groupShortId)
        assertEquals(listOf(1), unicast.audioSamplesList.map { it.seqNumber })

        model.useUnicast.value = false
        model.useBroadcast.value = true
        record(2)
        // With broadcast on, this one recording brings three audio messages to the peer's socket
        // and none to the multicast socket.
        assertEquals(3, received(peer).count { it.messageCase == MessageCase.AUDIO_MSG })
        assertTrue(received(peerGroup).isEmpty())

        model.useBroadcast.value = false
        model.useMulticast.value = true
        record(3)
        assertTrue(received(peer).isEmpty())
        // With multicast only, the three audio messages arrive on the group socket and none on the
        // peer's socket.
        assertEquals(3, received(peerGroup).count { it.messageCase == MessageCase.AUDIO_MSG })
    }

    @Test
    fun `a peer's audio reaches its playback queue and its ring plays the ring`() {
        networkAppears()
        val device = peerIsKnown()
        // Counts the EventPlayRing events published on the app bus.
        val rings = model.appBus.listen(EventPlayRing::class.java).test()
        val frame = ByteArray(1500)
        // A sawtooth of 960 samples encoded at 48 kHz; only the encoder's returned length is sent.
        val length = OpusEncoder(48000).encode(ShortArray(960) { (it % 40 * 500).toShort() }, frame)
        peerSends(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(PEER, Global.getInstance(),
            IntercomMessages.createAudioSample(7, frame.copyOf(length)))))
        // A lastSeqNumber of 7 shows the sample was handled for that device.
        assertEquals(7, await { device.lastSeqNumber.takeIf { it == 7 } })

        peerSends(IntercomMessages.createRingMessage(PEER))
        assertEquals(1, await { rings.valueCount().takeIf { it > 0 } })
    }

    @Test
    fun `packets that carry the app's own short id are dropped`() {
        networkAppears()
        // An id message with the app's own short id, as an echo of its own send would carry.
        peerSends(IntercomMessages.createIntercomIdMessage(IntercomMessages.createIdMessage("peer-installation", model.shortId, "Echo",
            DeviceType.WIFI, DeviceStatus.IDLE, IntercomAddress(peerAddress, 8, "lo"))))
        peerIsKnown()
        // Only PEER is listed, so the id with the app's own short id added no entry.
        assertEquals(setOf(PEER), model.intercomDevices.keys)
    }

    companion object {
        /**
         * The short id the peer socket announces in every test.
         */
        const val PEER = 4242
    }
}
