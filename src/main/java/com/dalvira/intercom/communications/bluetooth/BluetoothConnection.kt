/*
 * Runs one intercom link over a connected Bluetooth socket. Construction registers it with the
 * forward system and attaches it to the device. transitionToStart subscribes to incoming frames, a
 * periodic ID broadcast and a serialized send queue. Receive errors, receive completion, write
 * failures and stopping all lead to connectionLost. An ID message from an unidentified device
 * triggers identification after a delay.
 */
package com.dalvira.intercom.communications.bluetooth

import android.bluetooth.BluetoothSocket
import com.dalvira.intercom.communications.BaseCommunicationAndForwardingMechanism
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.protocol.IcomProto
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import timber.log.Timber

class BluetoothConnection(
		val comPack: CommunicationMechanismPack,
		val bluetoothIcomDevice: BluetoothIcomDevice,
		val bluetoothSocket: BluetoothSocket,
		val bluetoothDepacketizerProxy: BluetoothDepacketizerProxy =
				BluetoothDepacketizerProxy(RxBluetoothDepacketizer(bluetoothSocket).create()),
		val identificationCallback: (BluetoothConnection, IcomProto.DeviceIdMsg) -> Unit = { _, _ -> },
		private val connectionLostCallback: (BluetoothConnection) -> Unit)
	: BaseCommunicationAndForwardingMechanism(comPack) {

	private val compositeDisposable = CompositeDisposable()
	// Stop, read failures and write failures can all reach connectionLost, so this keeps the lost
	// callback to a single call.
	private var connectionLostCallbackCalled = false
	// Callers push frames here from any thread. The send subscription serializes them, writes them
	// on Schedulers.io and drops frames under backpressure.
	private val sendProcessor = PublishProcessor.create<ByteArray>()

	init {
		if (Timber.treeCount() > 0) {
			Timber.d("Creating bluetooth connection")
		}
		forwardSystem.registerCommunicationMechanism(this)
		bluetoothIcomDevice.bluetoothConnection = this
	}

	// Deactivation runs on every call, but the callback runs only on the first call.
	@Synchronized
	private fun connectionLost() {
		if (Timber.treeCount() > 0) {
			Timber.d("Connection lost: ${bluetoothIcomDevice.name}")
		}
		deActivate()
		if (!connectionLostCallbackCalled) {
			if (Timber.treeCount() > 0) {
				Timber.d("Calling connection lose callback...")
			}
			connectionLostCallback(this)
			connectionLostCallbackCalled = true
		}
	}

	private fun sendBytes(bytes: ByteArray) {
		try {
			// If the socket is not connected, the bytes are dropped without signalling a loss.
			if (bluetoothSocket.isConnected) {
				bluetoothSocket.outputStream?.let {
					// For a 300-byte payload the prefix is 0x01, 0x2C. Above 65535 bytes, only the
					// low 16 bits of the length are written.
					val length = bytes.size
					// Two-byte big-endian length prefix, then the payload
					it.write(byteArrayOf((length ushr 8).toByte(), length.toByte()))
					it.write(bytes)
				}
			}
		} catch (e: IOException) {
			if (Timber.treeCount() > 0) {
				Timber.e("Error sending data to ${bluetoothIcomDevice.name}")
			}
			connectionLost()
		}
	}

	@Synchronized
	fun deActivate() {
		if (Timber.treeCount() > 0) {
			Timber.d("deActivate bluetooth connection: $this")
		}
		super.release()
		// clear, unlike dispose, leaves the container usable, so a later transitionToStart can add
		// new subscriptions.
		compositeDisposable.clear()
	}

	override fun incomingDeviceIdMsg(idMsg: IcomProto.DeviceIdMsg) {
		super.incomingDeviceIdMsg(idMsg)
		if (Timber.treeCount() > 0) {
			Timber.d("Id message received")
		}
		// The timer is tracked in compositeDisposable, so deActivate cancels an identification
		// that is still pending.
		if (!bluetoothIcomDevice.identified) {
			if (Timber.treeCount() > 0) {
				Timber.d("incomingDeviceIdMsg: Bluetooth connection not identified")
			}
			// Identify the device after a short delay.
			compositeDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.io())
					.subscribeBy(onNext = { identificationCallback(this, idMsg) }))
		}
	}

	override fun sendIntercomPacket(icomPacket: IcomProto.IntercomPacket) {
		sendProcessor.onNext(icomPacket.toByteArray())
	}

	override fun sendIntercomPacketToDevice(device: IntercomDevice, icomPacket: IcomProto.IntercomPacket) {
		// The packet is sent only to this link's own peer, matched by Bluetooth type and shortId.
		// Other devices are ignored.
		if(device.type == IntercomDevice.Type.BLUETOOTH && device.shortId == bluetoothIcomDevice.shortId){
			sendIntercomPacket(icomPacket)
		}
	}

	override fun transitionToStart() {
		// The message is rebuilt on each tick, so it carries the current name, installation ID and
		// known IDs, always with BUSY status.
		fun localIdMessage() = with(comPack) {
			IntercomMessages.createIdMessage(
					id = installationId.get(),
					shortId = shortId,
					name = name.get(),
					type = IcomProto.DeviceId.DeviceType.BLUETOOTH,
					status = IcomProto.DeviceId.DeviceStatus.BUSY,
					deviceIdList = this@BluetoothConnection.forwardSystem.knownIdsFor(this@BluetoothConnection)
			)
		}

		// Observable.interval waits one full period before its first tick, so the first ID goes
		// out after ID_INTERVAL seconds.
		compositeDisposable.addAll(
				bluetoothDepacketizerProxy
						.flowable()
						.doOnNext {
							if (Timber.treeCount() > 0) {
								Timber.d("Drop: receiving packets from BluetoothDepacketizerProxy")
							}
						}
						.subscribeBy(
								onError = {
									if (Timber.treeCount() > 0) {
										Timber.e("Error receiving bluetooth packets: ${it.message}")
									}
									connectionLost()
								},
								onComplete = {
									if (Timber.treeCount() > 0) {
										Timber.e("Bluetooth depacketizer completed")
									}
									connectionLost()
								},
								onNext = { incomingData(it) }
						),
				Observable.interval(BluetoothConstants.ID_INTERVAL, TimeUnit.SECONDS)
						.subscribeBy(onNext = {
							sendIntercomPacket(IntercomMessages.createIntercomIdMessage(localIdMessage()))
						}),
				sendProcessor
						.serialize()
						.onBackpressureDrop()
						.observeOn(Schedulers.io())
						.subscribeBy(onNext = { sendBytes(it) })
		)
	}

	// Stopping always ends in connectionLost, so the lost callback fires here unless an earlier
	// failure already fired it.
	override fun transitionToStop() {
		super.release()
		if (Timber.treeCount() > 0) {
			Timber.d("Closing BluetoothConnection: ${bluetoothIcomDevice.name}")
		}
		// Terminating connection
		if (bluetoothSocket.isConnected) {
			bluetoothSocket.close()
		}
		connectionLost()
	}
}
