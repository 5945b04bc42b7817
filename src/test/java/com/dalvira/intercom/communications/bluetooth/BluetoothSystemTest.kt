/*
 * Runs the Bluetooth system against Robolectric's Bluetooth shadows. It covers outgoing connects
 * to paired phones, triggered by a list click or by push-to-talk, and incoming RFCOMM links. An
 * incoming link is listed under an id derived from its MAC until the phone's id message re-keys it
 * by short id. It also covers the traffic on a live link. The model and the system come from Koin,
 * and every check reads statuses from model.intercomDevices. setUp switches the adapter on before
 * each test. tearDown stops the system, ends every blocked read, and resets the Rx hooks and Koin.
 */
package com.dalvira.intercom.communications.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.audio.RecordedSample
import app.common.bluetooth.util.ext.bluetoothMacToUnidentifiedId
import app.events.FlowableBus
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.ConnectToBluetoothDevice
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.device.BluetoothIcomDevice.Status.CONNECTED
import com.dalvira.intercom.model.device.BluetoothIcomDevice.Status.CONNECTING
import com.dalvira.intercom.model.device.BluetoothIcomDevice.Status.DISCONNECTED
import com.dalvira.intercom.model.groups.Global
import com.dalvira.intercom.utils.computeShortId
import com.dalvira.protocol.IcomProto.DeviceId.DeviceStatus
import com.dalvira.protocol.IcomProto.DeviceId.DeviceType
import com.dalvira.protocol.IcomProto.IntercomPacket.MessageCase
import com.torreren.opuslib.OpusEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothSocket
import io.reactivex.plugins.RxJavaPlugins
import java.io.PipedOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ListeningBluetoothAdapter::class])
class BluetoothSystemTest : KoinComponent {

    private val model: Model by inject()
    private val system: BluetoothSystem by inject()
    private lateinit var adapter: BluetoothAdapter

    @Before
    fun setUp() {
        adapter = bluetoothOn()
    }

    @After
    fun tearDown() {
        system.stop()
        // Robolectric's socket close does not end a blocked read: the peers hang up instead.
        peers.forEach { it.hangUp() }
        Shadow.extract<ShadowBluetoothSocket>(outgoingSocket("00:11:22:33:44:00")).inputStreamFeeder.close()
        RxJavaPlugins.reset()
        stopKoin()
    }

    /**
     * Every peer a test connects, kept so that tearDown can hang each one up.
     */
    private val peers = mutableListOf<BluetoothPeer>()

    /** A paired phone put on the list as the chooser does, and the statuses the list shows it in. */
    private fun chosenPhone(mac: String): Pair<BluetoothIcomDevice, List<BluetoothIcomDevice.Status>> {
        // Registers the phone with the shadow adapter as bonded, so the system can connect to it.
        val phone = adapter.pairedDevice(mac, "Phone $mac")
        // The key is computed from the MAC's bytes, and the test reuses it for every lookup of
        // this phone.
        val device = BluetoothIcomDevice(0, mac, computeShortId(mac.toByteArray()), phone.name, mac)
        model.intercomDevices[device.shortId] = device
        // Copy-on-write, because the subscriber adds statuses from the system's threads while the
        // test thread reads the list.
        val statuses = CopyOnWriteArrayList<BluetoothIcomDevice.Status>()
        // Records a status only when it differs from the last one recorded, so repeated map
        // emissions add no duplicates. The expected lists begin with DISCONNECTED, the entry's
        // status when the subscription starts.
        model.intercomDevices.subject.subscribe { map ->
            (map[device.shortId] as? BluetoothIcomDevice)?.let { if (statuses.lastOrNull() != it.status) statuses.add(it.status) }
        }
        return device to statuses
    }

    /**
     * The tests treat this as the socket the system connects with. Closing it beforehand makes the
     * system's connect fail, and its isConnected reflects the system's connect.
     */
    private fun outgoingSocket(mac: String) =
        adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothConstants.ANDROID_INTERCOM_BLUETOOTH_UUID)

    /**
     * Null while no Bluetooth entry is stored under that short id.
     */
    private fun status(shortId: Int) = (model.intercomDevices[shortId] as? BluetoothIcomDevice)?.status

    /**
     * The key an incoming link is listed under before its phone identifies itself.
     */
    private fun unidentifiedId(phone: BluetoothDevice) = phone.address.toByteArray().bluetoothMacToUnidentifiedId()

    /** A phone connects to the app's RFCOMM server; the app lists it as unidentified until it tells who it is. */
    private fun incomingPeer(phone: BluetoothDevice): BluetoothPeer {
        // start opens the RFCOMM server socket that connectedTo waits up to five seconds for.
        system.start()
        return BluetoothPeer.connectedTo(phone).also { peers.add(it) }
            .also { await("the unidentified link") { status(unidentifiedId(phone)) == CONNECTED } }
    }

    /**
     * An id message as a phone on a Bluetooth link sends it: type BLUETOOTH, status BUSY, the
     * given short id and name.
     */
    private fun idPacket(shortId: Int, name: String) = IntercomMessages.createIntercomIdMessage(
        IntercomMessages.createIdMessage("installation of $name", shortId, name, DeviceType.BLUETOOTH, DeviceStatus.BUSY))

    @Test
    fun rowClickConnectsAPairedPhone() {
        val (device, statuses) = chosenPhone("00:11:22:33:44:01")
        system.start()
        // The same event a click on the device's row publishes.
        model.appBus.relay.accept(ConnectToBluetoothDevice(device))
        await("connected") { status(device.shortId) == CONNECTED }
        // The whole sequence, including the starting DISCONNECTED, must appear in this order with
        // no repeats.
        assertEquals(listOf(DISCONNECTED, CONNECTING, CONNECTED), statuses)
        assertEquals(true, outgoingSocket(device.mac).isConnected)
    }

    @Test
    fun failedConnectMarksThePhoneDisconnected() {
        val (device, statuses) = chosenPhone("00:11:22:33:44:02")
        // Robolectric's socket fails its connect once closed
        outgoingSocket(device.mac).close()
        system.start()
        model.appBus.relay.accept(ConnectToBluetoothDevice(device))
        // The status goes to CONNECTING and then falls back to DISCONNECTED.
        await("the connect to fail") { statuses == listOf(DISCONNECTED, CONNECTING, DISCONNECTED) }
    }

    @Test
    fun pushToTalkConnectsADisconnectedPhone() {
        val (device, _) = chosenPhone("00:11:22:33:44:03")
        system.start()
        // Starting a recording is enough to connect a phone that is on the list but disconnected.
        model.appBus.relay.accept(EventAudioRecording.START)
        await("connected") { status(device.shortId) == CONNECTED }
    }

    @Test
    fun incomingPhoneIsKeyedByTheShortIdOfItsFirstIdMessage() {
        val phone = adapter.pairedDevice("00:11:22:33:44:04", "Peer phone")
        val unidentifiedId = unidentifiedId(phone)
        val peer = incomingPeer(phone)
        // Before any id message arrives, the entry already exists but is flagged as unidentified.
        assertFalse((model.intercomDevices[unidentifiedId] as BluetoothIcomDevice).identified)

        // introduce resends the id every 300 ms until an identified Bluetooth entry exists under
        // 4242.
        peer.introduce(idPacket(4242, "Peer")) { (model.intercomDevices[4242] as? BluetoothIcomDevice)?.identified == true }
        // The unidentified entry is removed rather than kept beside the new one, so the link is
        // listed once, under the short id from its message.
        assertNull(model.intercomDevices[unidentifiedId])
        assertEquals(CONNECTED, status(4242))
        assertEquals("Peer", model.intercomDevices[4242]!!.name)
    }

    @Test
    fun secondLinkToAPhoneAlreadyOnTheListIsDropped() {
        // An identified, connected entry for 4444 with a different MAC, as if that phone were
        // already linked.
        model.intercomDevices[4444] = BluetoothIcomDevice(2, "installation", 4444, "Known", "00:11:22:33:44:99", true, CONNECTED)
        val phone = adapter.pairedDevice("00:11:22:33:44:06", "Second link")
        val unidentifiedId = unidentifiedId(phone)
        val peer = incomingPeer(phone)

        // Once the id is read, the unidentified entry goes and the new link is closed. The
        // existing entry keeps its MAC.
        peer.introduce(idPacket(4444, "Known")) { model.intercomDevices[unidentifiedId] == null }
        await("the link to close") { !peer.socket.isConnected }
        assertEquals("00:11:22:33:44:99", (model.intercomDevices[4444] as BluetoothIcomDevice).mac)
    }

    @Test
    fun forwardedEntryGivesWayToTheDirectLink() {
        // The callback given to the forwarded entry removes it from the map by its short id. The
        // test expects a Bluetooth entry to take that key over.
        model.intercomDevices[4545] = ForwardedIcomDevice(2, "installation", 4545, "Far") { model.intercomDevices.remove(it.shortId) }
        val phone = adapter.pairedDevice("00:11:22:33:44:07", "Far")
        val peer = incomingPeer(phone)

        peer.introduce(idPacket(4545, "Far")) { (model.intercomDevices[4545] as? BluetoothIcomDevice)?.identified == true }
        assertEquals(CONNECTED, status(4545))
    }

    @Test
    fun linkCarriesIdsAndAudioBothWaysUntilItBreaks() {
        val peer = incomingPeer(adapter.pairedDevice("00:11:22:33:44:05", "Peer phone"))
        peer.introduce(idPacket(4343, "Peer")) { status(4343) == CONNECTED }

        // The app sends its own id on the link, with the model's short id and type BLUETOOTH.
        val id = peer.receive(MessageCase.ID_MSG).idMsg.senderId
        assertEquals(model.shortId, id.shortId)
        assertEquals(DeviceType.BLUETOOTH, id.deviceType)

        // A recording published on the named record bus goes out on the link as an audio message.
        // It carries the model's short id and the sample unchanged.
        val recordBus: FlowableBus = get(named("AudioRecordBus"))
        val sample = IntercomMessages.createAudioSample(5, byteArrayOf(1, 2, 3))
        recordBus.processor.onNext(RecordedSample(5, ShortArray(0), ShortArray(0), 0, icomAudioSample = sample))
        val audioOut = peer.receive(MessageCase.AUDIO_MSG).audioMsg
        assertEquals(model.shortId, audioOut.senderShortId)
        assertEquals(sample, audioOut.getAudioSamples(0))

        // A real Opus frame of 960 samples at 48 kHz, 20 ms of sound, so the peer's audio can be
        // decoded. It is trimmed to the length the encoder returns.
        val opus = ByteArray(500)
        val length = OpusEncoder(48000).encode(ShortArray(960) { (sin(it / 10.0) * 8000).toInt().toShort() }, opus)
        peer.send(IntercomMessages.createIntercomAudioMessage(IntercomMessages.createAudioMessage(4343, Global.getInstance(), IntercomMessages.createAudioSample(9, opus.copyOf(length)))))
        // A lastSeqNumber of 9 shows that the peer's sample reached its device entry.
        await("the peer's audio") { model.intercomDevices[4343]!!.lastSeqNumber == 9 }

        // Closing the feeder ends the app's input stream. The entry stays on the list, marked
        // DISCONNECTED.
        peer.hangUp()
        await("the link to drop") { status(4343) == DISCONNECTED }
    }

    @Test
    fun aPhoneThatConnectsAgainReplacesItsLiveLink() {
        val phone = adapter.pairedDevice("00:11:22:33:44:08", "Peer phone")
        val first = incomingPeer(phone)
        // A second connection from the same phone; the app closes the first link's socket.
        val second = BluetoothPeer.connectedTo(phone).also { peers.add(it) }
        await("the first link to close") { !first.socket.isConnected }
        // The first peer's reader thread still blocks on the shadow stream, so it is hung up by
        // hand.
        first.hangUp()
        // The new link is live: the app sends its id on it, and the unidentified entry stays
        // CONNECTED.
        second.receive(MessageCase.ID_MSG)
        assertEquals(CONNECTED, status(unidentifiedId(phone)))
    }

    @Test
    fun aLinkThatSendsSlowlyDropsWhatItCannotSend() {
        // Collects Rx errors that no subscriber handles, so a failing send would show up in the
        // list.
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val phone = adapter.pairedDevice("00:11:22:33:44:09", "Slow phone")
        val peer = incomingPeer(phone)
        val device = unidentifiedId(phone)
        // Each write now takes 20 ms, so 1000 packets would need about 20 s, far more than the 500
        // ms waited.
        Shadow.extract<ShadowBluetoothSocket>(peer.socket).setOutputStream(object : PipedOutputStream() {
            override fun write(b: ByteArray, off: Int, len: Int) = Thread.sleep(20)
        })
        val connection = (model.intercomDevices[device] as BluetoothIcomDevice).bluetoothConnection!!
        repeat(1000) { connection.sendIntercomPacket(idPacket(4646, "Slow")) }
        Thread.sleep(500)
        // Whatever cannot be sent in time is dropped without an Rx error, and the link stays up.
        assertEquals(listOf<Throwable>(), errors)
        assertEquals(CONNECTED, status(device))
    }
}
