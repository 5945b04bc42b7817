package com.dalvira.intercom.communications.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.dalvira.protocol.IcomProto.IntercomPacket
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothServerSocket
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.DataInputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Robolectric's Bluetooth adapter, which also keeps the RFCOMM server sockets the app listens on,
 * so that a test can connect a phone to them.
 */
@Implements(BluetoothAdapter::class)
class ListeningBluetoothAdapter : ShadowBluetoothAdapter() {
    @Implementation
    override fun listenUsingRfcommWithServiceRecord(name: String?, uuid: UUID?): BluetoothServerSocket =
        super.listenUsingRfcommWithServiceRecord(name, uuid).also { serverSockets.add(it) }

    companion object {
        val serverSockets = LinkedBlockingQueue<BluetoothServerSocket>()
    }
}

/** The adapter switched on, with the Bluetooth permissions granted. */
fun bluetoothOn(): BluetoothAdapter {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    ListeningBluetoothAdapter.serverSockets.clear()
    val adapter = (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
    shadowOf(adapter).setEnabled(true)
    return adapter
}

/** A remote device paired with this one, of the given class (a phone by default). */
fun BluetoothAdapter.pairedDevice(mac: String, name: String, deviceClass: Int = BluetoothClass.Device.PHONE_SMART): BluetoothDevice =
    getRemoteDevice(mac).also {
        shadowOf(it).setName(name)
        shadowOf(it).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(it).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
            ClassParameter.from(Int::class.javaPrimitiveType, deviceClass)))
    }

/** Waits up to five seconds for the condition. */
fun await(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out waiting for $what")
        Thread.sleep(20)
    }
}

/**
 * The phone at the other end of a socket of Robolectric's Bluetooth shadows: it writes frames (two
 * length bytes, then the packet) into the app's input and reads the frames the app writes.
 */
class BluetoothPeer(val socket: BluetoothSocket) {
    private val shadow: ShadowBluetoothSocket = Shadow.extract(socket)
    private val received = LinkedBlockingQueue<IntercomPacket>()

    init {
        thread(isDaemon = true) {
            val input = DataInputStream(shadow.outputStreamSink)
            try {
                while (true) {
                    val frame = ByteArray(input.readUnsignedShort())
                    input.readFully(frame)
                    received.add(IntercomPacket.parseFrom(frame))
                }
            } catch (e: IOException) {
            }
        }
    }

    fun send(packet: IntercomPacket) {
        val bytes = packet.toByteArray()
        shadow.inputStreamFeeder.write(byteArrayOf((bytes.size ushr 8).toByte(), bytes.size.toByte()) + bytes)
        shadow.inputStreamFeeder.flush()
    }

    /** The next packet of that kind the app sends, within five seconds (others are skipped). */
    fun receive(case: IntercomPacket.MessageCase): IntercomPacket {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            val packet = received.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                ?: throw AssertionError("No $case received")
            if (packet.messageCase == case) return packet
        }
    }

    /**
     * Sends its id message every 300 ms until the app has identified it, as a phone keeps sending
     * it (the app reads nothing of a link before it starts the link).
     */
    fun introduce(idPacket: IntercomPacket, identified: () -> Boolean) = await("identification") {
        identified() || run {
            send(idPacket)
            Thread.sleep(300)
            identified()
        }
    }

    /** The link breaks: the app reads the end of the stream. */
    fun hangUp() = shadow.inputStreamFeeder.close()

    companion object {
        /** The phone connects to the RFCOMM server the app listens on. */
        fun connectedTo(phone: BluetoothDevice): BluetoothPeer {
            val server = ListeningBluetoothAdapter.serverSockets.poll(5, TimeUnit.SECONDS)
                ?.also { ListeningBluetoothAdapter.serverSockets.add(it) }
                ?: throw AssertionError("The app listens on no RFCOMM server socket")
            // Robolectric's accept leaves the socket unconnected: the phone's end connects it.
            return BluetoothPeer(Shadow.extract<ShadowBluetoothServerSocket>(server).deviceConnected(phone).also { it.connect() })
        }
    }
}
