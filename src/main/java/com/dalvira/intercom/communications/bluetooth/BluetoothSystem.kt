/*
 * Manages Bluetooth RFCOMM links to intercom devices and keeps comPack.intercomDevices in step
 * with each link's status. Incoming sockets come from a server socket opened in transitionToStart;
 * outgoing ones are opened on a ConnectToBluetoothDevice event or, when audio recording starts, to
 * a random disconnected device. Each socket is wrapped in a BluetoothConnection and stored in
 * connections under the device's shortId. A link to an unidentified device gets a callback that,
 * on the peer's DeviceIdMsg, rebuilds the device and connection under the reported id. Most state
 * changes run under this object's monitor.
 */
package com.dalvira.intercom.communications.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import app.lifecycle.StartStopMachine
import app.common.bluetooth.util.ext.acceptConnections
import app.common.bluetooth.util.ext.bluetoothMacToUnidentifiedId
import app.common.bluetooth.util.ext.debugInfo
import com.github.ajalt.timberkt.d
import com.github.ajalt.timberkt.e
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.model.ConnectToBluetoothDevice
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.protocol.IcomProto
import core.component.SystemComponent
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothSystem(val comPack: CommunicationMechanismPack, val bluetoothManager: BluetoothManager) : StartStopMachine(), SystemComponent {

    /**
     * Holds every subscription made in transitionToStart; transitionToStop clears it so a later
     * start adds a fresh set.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Keyed by the device's shortId. It is never changed in place: each change assigns a new
     * copied map, so a reader iterating it, as transitionToStop does, works on a stable snapshot.
     */
    var connections: Map<Int, BluetoothConnection> = emptyMap()

    /**
     * Bluetooth-type entries of comPack.intercomDevices keyed by shortId, refreshed on each
     * emission of its subject after start; empty until the first emission.
     */
    var bluetoothDevices: Map<Int, BluetoothIcomDevice> = emptyMap()

    /**
     * True while an outgoing connect is in progress; lets
     * connectToRandomNotConnectedBluetoothDevice skip starting a second attempt.
     */
    private val connecting = AtomicBoolean()

    private fun bluetoothConnectionClosed(connection: BluetoothConnection) = synchronized(this) {
        d { "Bluetooth connection closed!!!" }
        // The device is marked DISCONNECTED only if this is its stored connection and it is still
        // listed, so a replaced link or a device already removed, for example during
        // identification, is not marked or added back.
        if (connections[connection.bluetoothIcomDevice.shortId] === connection && connection.comPack.intercomDevices[connection.bluetoothIcomDevice.shortId] != null) {
            connection.bluetoothIcomDevice.status = BluetoothIcomDevice.Status.DISCONNECTED
            connection.comPack.intercomDevices[connection.bluetoothIcomDevice.shortId] = connection.bluetoothIcomDevice
        }
        // Runs whether or not the device was marked, so the closed connection always leaves
        // connections if it is still the stored one.
        removeBluetoothConnection(connection)
    }

    /**
     * getAndSet lets only one caller go on. If no device is DISCONNECTED the flag is reset here;
     * otherwise connectToBluetoothDevice resets it when it finishes, and re-entering the same
     * monitor is allowed because synchronized is reentrant.
     */
    private fun connectToRandomNotConnectedBluetoothDevice() = synchronized(this) {
        if (!connecting.getAndSet(true)) {
            val candidates = bluetoothDevices.values.filter { it.status == BluetoothIcomDevice.Status.DISCONNECTED }
            if (candidates.isNotEmpty()) {
                val device = candidates.random()
                connectToBluetoothDevice(device)
            } else {
                connecting.set(false)
            }
        }
    }

    private fun deactivateBluetoothConnection(connection: BluetoothConnection) {
        connection.deActivate()
    }

    /**
     * Used when the peer turns out to be a device already known by a direct link: the new link is
     * stopped and the placeholder entry under its unidentified shortId is removed.
     */
    private fun disposeIcomDeviceAndBluetoothConnection(intercomDevices: MutableMap<Int, IntercomDevice>, connection: BluetoothConnection) {
        removeBluetoothConnection(connection)
        releaseBluetoothConnection(connection)
        removeIcomDevice(intercomDevices, connection)
    }

    /**
     * The old connection is deactivated rather than stopped because identifyBluetoothConnection
     * hands its socket and depacketizer proxy to the replacement connection.
     */
    private fun disposeIcomDeviceAndDeactivateBluetoothConnection(intercomDevices: MutableMap<Int, IntercomDevice>, connection: BluetoothConnection) {
        deactivateBluetoothConnection(connection)
        removeBluetoothConnection(connection)
        removeIcomDevice(intercomDevices, connection)
    }


    /**
     * Linear search of Bluetooth-type devices by MAC; the NoSuchElementException that first throws
     * on no match becomes null.
     */
    private fun getBluetoothIcomDeviceByMac(mac: String) = try {
        comPack.intercomDevices.values
            .filter { it.type == IntercomDevice.Type.BLUETOOTH }
            .map { it as BluetoothIcomDevice }
            .first { it.mac == mac }
    } catch (ex: NoSuchElementException) {
        null
    }

    /**
     * Called through the identification callback of a link whose device was unidentified. The
     * entry looked up is the one under the shortId the peer reports, not under the placeholder
     * shortId the link was stored with.
     */
    private fun identifyBluetoothConnection(connection: BluetoothConnection, msg: IcomProto.DeviceIdMsg) {
        synchronized(this) {
            d { "identifyBluetoothConnection: ${msg.senderId.name}" }
            val existingDevice = comPack.intercomDevices[msg.senderId.shortId]
            existingDevice?.let {
                when (it.type) {
                    IntercomDevice.Type.WIFI, IntercomDevice.Type.BLUETOOTH, IntercomDevice.Type.NEARBY -> {
                        d { "Device already a direct device: $it" }
                        disposeIcomDeviceAndBluetoothConnection(comPack.intercomDevices, connection)
                        return
                    }

                    IntercomDevice.Type.FORWARDED -> {
                        d { "Device already a forwarded device: $it" }
                        (it as ForwardedIcomDevice).dispose()
                        return
                    }
                    IntercomDevice.Type.UNKNOWN -> {}
                }
                // Reached only for UNKNOWN, which logs and then goes on as if no device existed.
                e { "A device must be of one type" }
            }
            // Drops the placeholder entry and link under the unidentified shortId; the rebuilt
            // device below is published under msg.senderId.shortId.
            disposeIcomDeviceAndDeactivateBluetoothConnection(comPack.intercomDevices, connection)
            val newDevice = BluetoothIcomDevice(
                version = msg.senderId.version,
                id = msg.senderId.id,
                shortId = msg.senderId.shortId,
                name = msg.senderId.name,
                mac = connection.bluetoothSocket.remoteDevice.address,
                identified = true
            )
            val newConnection = BluetoothConnection(
                comPack = comPack,
                bluetoothIcomDevice = newDevice,
                bluetoothSocket = connection.bluetoothSocket,
                bluetoothDepacketizerProxy = connection.bluetoothDepacketizerProxy,
                connectionLostCallback = { bluetoothConnectionClosed(it) }
            )
            // Marks the rebuilt device CONNECTED, publishes it under its real shortId and starts
            // the new connection.
            newBluetoothConnection(newConnection)
        }
    }

    /**
     * Order: status is set before the device is published, and the connection is saved and started
     * last.
     */
    private fun newBluetoothConnection(connection: BluetoothConnection) {
        d { "New Bluetooth connection!!!" }
        connection.bluetoothIcomDevice.status = BluetoothIcomDevice.Status.CONNECTED
        comPack.intercomDevices[connection.bluetoothIcomDevice.shortId] = connection.bluetoothIcomDevice
        saveBluetoothConnection(connection)
    }

    /**
     * Resolves the remote MAC to a device in three steps: an entry under the shortId derived from
     * the MAC, then an identified Bluetooth device with that MAC, and otherwise a new unidentified
     * device with version 0 and the MAC as id.
     */
    private fun newIncomingConnection(bluetoothSocket: BluetoothSocket) = synchronized(this) {
        d { "Incoming bluetooth connection: ${bluetoothSocket.remoteDevice?.address}, ${debugInfo()}" }
        d {
            "Bluetooth devices: ${
                comPack.intercomDevices
                    .values
                    .filter { it.type == IntercomDevice.Type.BLUETOOTH }
            }"
        }
        val bluetoothId = bluetoothSocket.remoteDevice.address.toByteArray().bluetoothMacToUnidentifiedId()
        d { "Bluetooth id: ${bluetoothSocket.remoteDevice.name}, ${bluetoothSocket.remoteDevice.address},${bluetoothId}" }
        // If the entry under bluetoothId is not a BluetoothIcomDevice, the safe cast yields null
        // and the socket is not wrapped or started.
        val newDevice = if (comPack.intercomDevices[bluetoothId] != null) {
            d { "Unidentified device already present on the list" }
            val intercomDevice = comPack.intercomDevices[bluetoothId]
            (intercomDevice as? BluetoothIcomDevice)?.also {
                it.status = BluetoothIcomDevice.Status.CONNECTING
                comPack.intercomDevices[it.shortId] = it
            }
        } else if (getBluetoothIcomDeviceByMac(bluetoothSocket.remoteDevice.address) != null) {
            d { "Identified device already present on the list" }
            // The lookup runs again to get the device; the condition above only tested that it
            // exists.
            getBluetoothIcomDeviceByMac(bluetoothSocket.remoteDevice.address)
                ?.also {
                    it.status = BluetoothIcomDevice.Status.CONNECTING
                    comPack.intercomDevices[it.shortId] = it
                }
        } else {
            d { "Bluetooth device NOT present on the list" }
            val bluetoothIcomDevice = BluetoothIcomDevice(
                version = 0,
                id = bluetoothSocket.remoteDevice.address,
                shortId = bluetoothId,
                name = bluetoothSocket.remoteDevice.name,
                mac = bluetoothSocket.remoteDevice.address,
                identified = false,
            ).also {
                it.status = BluetoothIcomDevice.Status.CONNECTING
                comPack.intercomDevices[it.shortId] = it
            }
            bluetoothIcomDevice
        }
        // An identified device gets a no-op identification callback; an unidentified one is
        // rebuilt when its DeviceIdMsg arrives.
        newDevice?.let {
            val newConnection = BluetoothConnection(
                comPack = comPack,
                bluetoothIcomDevice = it,
                bluetoothSocket = bluetoothSocket,
                identificationCallback = if (newDevice.identified) {
                    { _: BluetoothConnection, _: IcomProto.DeviceIdMsg -> }
                } else {
                    { conn: BluetoothConnection, msg: IcomProto.DeviceIdMsg -> identifyBluetoothConnection(conn, msg) }
                },
                connectionLostCallback = { bluetoothConnectionClosed(it) }

            )
            newBluetoothConnection(newConnection)
        }
    }

    /**
     * Wraps a socket that connectToBluetoothDevice has just connected; same callback choice as for
     * incoming links.
     */
    private fun newOutgoingConnection(bluetoothIcomDevice: BluetoothIcomDevice, bluetoothSocket: BluetoothSocket) = synchronized(this) {
        d { "Outgoing bluetooth connection: ${bluetoothSocket.remoteDevice?.address}" }
        val newBluetoothConnection = BluetoothConnection(
            comPack = comPack,
            bluetoothIcomDevice = bluetoothIcomDevice,
            bluetoothSocket = bluetoothSocket,
            identificationCallback = if (bluetoothIcomDevice.identified) {
                { _: BluetoothConnection, _: IcomProto.DeviceIdMsg -> }
            } else {
                { conn: BluetoothConnection, msg: IcomProto.DeviceIdMsg -> identifyBluetoothConnection(conn, msg) }
            },
            connectionLostCallback = { bluetoothConnectionClosed(it) }
        )
        newBluetoothConnection(newBluetoothConnection)
    }

    private fun releaseBluetoothConnection(connection: BluetoothConnection) {
        connection.stop()
    }

    /**
     * remove(key, value) drops the entry only while it still maps to this connection, so a newer
     * connection stored under the same shortId is kept.
     */
    private fun removeBluetoothConnection(connection: BluetoothConnection) {
        connections = connections.toMutableMap().apply {
            remove(connection.bluetoothIcomDevice.shortId, connection)
        }
    }

    private fun removeIcomDevice(intercomDevices: MutableMap<Int, IntercomDevice>, connection: BluetoothConnection) {
        intercomDevices.remove(connection.bluetoothIcomDevice.shortId)
    }

    /**
     * A connection already stored under the same shortId is replaced and stopped.
     */
    private fun saveBluetoothConnection(connection: BluetoothConnection) {
        // The map is updated before the old connection is stopped, so if stopping it fires its
        // connection-lost callback, bluetoothConnectionClosed no longer finds it stored and does
        // not mark the device DISCONNECTED.
        val replaced = connections[connection.bluetoothIcomDevice.shortId]
        connections = connections.toMutableMap().apply {
            put(connection.bluetoothIcomDevice.shortId, connection)
        }
        replaced?.stop()
        connection.start()
    }

    /**
     * Connects only when the adapter exists and is on, the device is DISCONNECTED and already
     * bonded; otherwise nothing happens beyond resetting the flag. connect() blocks while the
     * monitor is held, so incoming connections and close callbacks wait until it returns.
     */
    fun connectToBluetoothDevice(bluetoothIcomDevice: BluetoothIcomDevice) = synchronized(this) {
        connecting.set(true)
        d { "connectToBluetoothDevice: ${bluetoothIcomDevice.name}" }
        bluetoothManager.adapter?.let { bluetoothAdapter ->
            if (bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
                d { "Bluetooth state: ON" }
                if (bluetoothIcomDevice.status == BluetoothIcomDevice.Status.DISCONNECTED) {
                    val remoteDevice = bluetoothAdapter.getRemoteDevice(bluetoothIcomDevice.mac)
                    if (remoteDevice.bondState == BluetoothDevice.BOND_BONDED) {
                        val bluetoothSocket = remoteDevice.createRfcommSocketToServiceRecord(BluetoothConstants.ANDROID_INTERCOM_BLUETOOTH_UUID)
                        // An ongoing discovery slows an RFCOMM connect, so it is cancelled first.
                        val discoveryCancelled = bluetoothAdapter.cancelDiscovery()
                        d { "Discovery cancelled: $discoveryCancelled" }
                        bluetoothIcomDevice.status = BluetoothIcomDevice.Status.CONNECTING
                        // The device is written back under its shortId so the published entry
                        // shows CONNECTING.
                        comPack.intercomDevices[bluetoothIcomDevice.shortId] = bluetoothIcomDevice
                        try {
                            d { "Connecting to: ${remoteDevice.name}" }
                            bluetoothSocket.connect()
                            d { "Connected to ${remoteDevice.name}" }
                            newOutgoingConnection(bluetoothIcomDevice, bluetoothSocket)
                        } catch (ex: IOException) {
                            e { "Can't connect to: ${remoteDevice.name}" }
                            // On failure the socket is closed and the device is published as
                            // DISCONNECTED again, making it a candidate for later attempts.
                            bluetoothSocket.close()
                            bluetoothIcomDevice.status = BluetoothIcomDevice.Status.DISCONNECTED
                            comPack.intercomDevices[bluetoothIcomDevice.shortId] = bluetoothIcomDevice
                        }
                    }
                }
            }
        }
        // Reached after success, after an IOException and when a precondition fails.
        connecting.set(false)
    }

    /**
     * With no adapter, none of the subscriptions are made and the system stays idle.
     */
    override fun transitionToStart() {
        d { "transitionToStart" }
        bluetoothManager.adapter?.let { bluetoothAdapter ->
            compositeDisposable.addAll(
                comPack.intercomDevices
                    .subject
                    .map {
                        // Filters and casts to build the bluetoothDevices cache used when choosing
                        // a random device to connect to.
                        it.values
                            .filter { it.type == IntercomDevice.Type.BLUETOOTH }
                            .map { it as BluetoothIcomDevice }
                            .associateBy { it.shortId }
                    }
                    .subscribeBy(onNext = { bluetoothDevices = it }),
                comPack.appBus.listen(ConnectToBluetoothDevice::class.java)
                    .observeOn(Schedulers.io())
                    .subscribeBy(onNext = {
                        connectToBluetoothDevice(it.bluetoothIcomDevice)
                    }),
                comPack.appBus.listen(EventAudioRecording::class.java)
                    .observeOn(Schedulers.io())
                    .filter { it == EventAudioRecording.START }
                    .subscribeBy(onNext = {
                        connectToRandomNotConnectedBluetoothDevice()
                    }),
                // The server socket stays open while incoming sockets are being accepted and is closed on dispose
                Flowable.using(
                    {
                        // The server listens on the same UUID that outgoing sockets target, so two
                        // devices running this code can reach each other in either direction.
                        bluetoothAdapter.listenUsingRfcommWithServiceRecord(
                            BluetoothConstants.ANDROID_INTERCOM_BLUETOOTH_NAME,
                            BluetoothConstants.ANDROID_INTERCOM_BLUETOOTH_UUID
                        )
                    },
                    { serverSocket: BluetoothServerSocket ->
                        acceptConnections(Action { }, Functions.alwaysTrue(), serverSocket)
                    },
                    {
                        // Closes the server socket when the stream ends or the subscription is
                        // disposed, which stops accepting.
                        it.close()
                    }
                )
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                        onError = { d { "Error on Bluetooth server socket!!!!" } },
                        onComplete = { d { "Bluetooth server socket completed!" } },
                        onNext = { newIncomingConnection(it) }
                    )
            )
        }
    }

    /**
     * Stops each stored connection, then clears the subscriptions, which also closes the server
     * socket.
     */
    override fun transitionToStop() {
        d { "transitionToStop" }
        connections.values.forEach {
            it.stop()
        }
        compositeDisposable.clear()
    }


}
