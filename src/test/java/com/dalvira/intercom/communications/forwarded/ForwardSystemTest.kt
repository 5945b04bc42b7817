/*
 * Checks that the forward system relays packets between links. Traffic must pass between a Wi-Fi
 * peer on a loopback UDP socket and a Bluetooth peer, and between two Bluetooth peers. Devices a
 * link only reports are listed as forwarded entries, which go with their source. Bluetooth runs on
 * the shared shadow helpers. Wi-Fi runs on a real DatagramSocket, and the loopback property points
 * the app's sends at it. tearDown stops both systems, hangs up every peer so the reader threads
 * end, then clears the property, the Rx hooks and Koin.
 */
package com.dalvira.intercom.communications.forwarded

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager
import app.prefs.ObservableValue
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.bluetooth.BluetoothPeer
import com.dalvira.intercom.communications.bluetooth.BluetoothSystem
import com.dalvira.intercom.communications.bluetooth.ListeningBluetoothAdapter
import com.dalvira.intercom.communications.bluetooth.await
import com.dalvira.intercom.communications.bluetooth.bluetoothOn
import com.dalvira.intercom.communications.bluetooth.pairedDevice
import com.dalvira.intercom.communications.network.IntercomAddress
import com.dalvira.intercom.communications.network.LoopbackSetting
import com.dalvira.intercom.communications.network.NetworkCommunication
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.groups.Global
import com.dalvira.protocol.IcomProto
import com.dalvira.protocol.IcomProto.DeviceId.DeviceStatus
import com.dalvira.protocol.IcomProto.DeviceId.DeviceType
import com.dalvira.protocol.IcomProto.IntercomPacket
import com.dalvira.protocol.IcomProto.IntercomPacket.MessageCase
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.koin.core.inject
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ListeningBluetoothAdapter::class])
class ForwardSystemTest : KoinComponent {

    private val model: Model by inject()
    private val forwardSystem: ForwardSystem by inject()
    private val bluetoothSystem: BluetoothSystem by inject()
    private lateinit var adapter: BluetoothAdapter
    private val peers = mutableListOf<BluetoothPeer>()

    @Before
    fun setUp() {
        adapter = bluetoothOn()
    }

    @After
    fun tearDown() {
        bluetoothSystem.stop()
        forwardSystem.stop()
        peers.forEach { it.hangUp() }
        System.clearProperty(LoopbackSetting.PROPERTY)
        RxJavaPlugins.reset()
        stopKoin()
    }

    /** A phone linked over Bluetooth, and its id message. */
    private fun bluetoothPeer(shortId: Int, knownIds: Set<IcomProto.DeviceId> = emptySet()): Pair<BluetoothPeer, IntercomPacket> {
        forwardSystem.start()
        bluetoothSystem.start()
        val peer = BluetoothPeer.connectedTo(adapter.pairedDevice("00:11:22:33:55:01", "Bluetooth peer"))
        peers.add(peer)
        return peer to IntercomMessages.createIntercomIdMessage(IntercomMessages.createIdMessage("bt-peer", shortId, "Bluetooth peer",
            DeviceType.BLUETOOTH, DeviceStatus.BUSY, deviceIdList = knownIds))
    }

    @Test
    fun packetsGoBetweenAWifiPeerAndABluetoothPeer() {
        val appAddress = InetAddress.getByName("127.0.7.2")
        val wifiPeerAddress = InetAddress.getByName("127.0.7.3")
        // The loopback setting makes the app send its broadcasts to the Wi-Fi peer's address.
        System.setProperty(LoopbackSetting.PROPERTY, wifiPeerAddress.hostAddress)
        val wifiPeer = DatagramSocket(InetSocketAddress(wifiPeerAddress, 10045)).apply { soTimeout = 5000 }
        // Built by hand on the app's loopback address with fixed observable flags, so Wi-Fi runs
        // without a connectivity callback.
        val wifi = NetworkCommunication(get<CommunicationMechanismPack>(), ObservableValue(true), ObservableValue(false),
            ObservableValue(false), RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager,
            IntercomAddress(appAddress, 8, "lo"))
        try {
            val (bluetooth, id) = bluetoothPeer(5001)
            // The Bluetooth peer is identified before Wi-Fi starts.
            bluetooth.introduce(id) { model.intercomDevices[5001] != null }
            wifi.start()

            fun sendFromWifi(packet: IntercomPacket) = packet.toByteArray().let {
                // Sent to the app's address on port 10045, where the app receives.
                wifiPeer.send(DatagramPacket(it, it.size, appAddress, 10045))
            }
            sendFromWifi(IntercomMessages.createIntercomIdMessage(IntercomMessages.createIdMessage("wifi-peer", 5002, "Wi-Fi peer",
                DeviceType.WIFI, DeviceStatus.IDLE, IntercomAddress(wifiPeerAddress, 8, "lo"))))
            await("the Wi-Fi peer") { model.intercomDevices[5002] != null }

            // The Bluetooth peer learns of the Wi-Fi peer, as a forwarded device
            var known: IcomProto.DeviceId? = null
            // The app sends id messages repeatedly, and the first ones may not list the Wi-Fi peer
            // yet. So ids are read until one lists 5002, and each receive fails after five seconds
            // without one.
            while (known == null) {
                known = bluetooth.receive(MessageCase.ID_MSG).idMsg.knownIdsList.firstOrNull { it.shortId == 5002 }
            }
            // A device learned over Wi-Fi is passed to the Bluetooth peer as FORWARDED, not WIFI.
            assertEquals(DeviceType.FORWARDED, known.deviceType)

            sendFromWifi(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(5002, Global.getInstance(), IntercomMessages.createAudioSample(1, byteArrayOf(1)))))
            // Audio from the Wi-Fi peer reaches the Bluetooth peer with 5002 still as the sender.
            assertEquals(5002, bluetooth.receive(MessageCase.AUDIO_MSG).audioMsg.senderShortId)

            bluetooth.send(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(5001, Global.getInstance(), IntercomMessages.createAudioSample(2, byteArrayOf(2)))))
            val buffer = DatagramPacket(ByteArray(2048), 2048)
            var fromBluetooth: IntercomPacket
            // The Wi-Fi peer also gets id messages, so it reads until an audio message arrives.
            // Each read times out after five seconds.
            do {
                wifiPeer.receive(buffer)
                fromBluetooth = IntercomPacket.parseFrom(buffer.data.copyOf(buffer.length))
            } while (fromBluetooth.messageCase != MessageCase.AUDIO_MSG)
            assertEquals(5001, fromBluetooth.audioMsg.senderShortId)
        } finally {
            wifi.stop()
            wifiPeer.close()
        }
    }

    @Test
    fun packetIsNotForwardedToALinkWhereItsSenderIsHeardDirectly() {
        val (first, firstId) = bluetoothPeer(7001)
        first.introduce(firstId) { model.intercomDevices[7001] != null }
        val second = BluetoothPeer.connectedTo(adapter.pairedDevice("00:11:22:33:55:02", "Second peer")).also { peers.add(it) }
        val secondId = IntercomMessages.createIntercomIdMessage(IntercomMessages.createIdMessage("bt-peer-2", 7002, "Second peer", DeviceType.BLUETOOTH, DeviceStatus.BUSY))
        second.introduce(secondId) { model.intercomDevices[7002] != null }
        // the first peer is heard directly on its link once the second one is told of it
        first.send(firstId)
        // The loop has no body: each condition check reads the next id message.
        while (second.receive(MessageCase.ID_MSG).idMsg.knownIdsList.none { it.shortId == 7001 }) {
        }

        // 7001 is heard directly on the first link, so this audio, sent by the second peer in
        // 7001's name, must not go back to it. The first audio the first peer gets is 7002's.
        second.send(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(7001, Global.getInstance(), IntercomMessages.createAudioSample(1, byteArrayOf(1)))))
        second.send(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(7002, Global.getInstance(), IntercomMessages.createAudioSample(2, byteArrayOf(2)))))
        assertEquals(7002, first.receive(MessageCase.AUDIO_MSG).audioMsg.senderShortId)
    }

    @Test
    fun forwardedDeviceAppearsAndGoesWithItsSource() {
        val clock = TestScheduler()
        // Scheduled delays on the computation scheduler now move only when advanceTimeBy is
        // called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The far device's id is taken from an id message's sender and wrapped as a forwarded id
        // for the source's list.
        val forwarded = IntercomMessages.createForwardedId(IntercomMessages.createIdMessage("far", 6002, "Far away", DeviceType.WIFI, DeviceStatus.IDLE).senderId)
        val (source, id) = bluetoothPeer(6001, setOf(forwarded))
        // Each round resends the id, gives the link 200 ms, then moves Rx time on by 600 ms, until
        // both entries exist.
        await("the source and the forwarded device") {
            source.send(id)
            Thread.sleep(200)
            clock.advanceTimeBy(600, TimeUnit.MILLISECONDS)
            model.intercomDevices[6001] != null && model.intercomDevices[6002] is ForwardedIcomDevice
        }
        assertEquals("Far away", model.intercomDevices[6002]!!.name)

        source.hangUp()
        // The source itself stays on the list, marked DISCONNECTED.
        await("the source to go") { (model.intercomDevices[6001] as BluetoothIcomDevice).status == BluetoothIcomDevice.Status.DISCONNECTED }
        // 21 s of scheduler time after the source is lost is enough for the forwarded entry to be
        // removed.
        clock.advanceTimeBy(21, TimeUnit.SECONDS)
        assertNull(model.intercomDevices[6002])
    }
}
