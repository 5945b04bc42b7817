package com.dalvira.intercom.communications.bluetooth

import android.bluetooth.BluetoothSocket
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.functions.BiConsumer
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Reads the frames that BluetoothConnection writes (a two-byte big-endian length, then the
 * payload) from the socket, one payload per item. The end of the stream completes the flowable, a
 * read error fails it.
 */
class RxBluetoothDepacketizer(private val bluetoothSocket: BluetoothSocket) {

	fun create(): Flowable<ByteArray> = Flowable.generate(
			Callable { DataInputStream(bluetoothSocket.inputStream) },
			BiConsumer { input: DataInputStream, emitter: Emitter<ByteArray> ->
				try {
					val payload = ByteArray(input.readUnsignedShort())
					input.readFully(payload)
					emitter.onNext(payload)
				} catch (e: EOFException) {
					emitter.onComplete()
				} catch (e: IOException) {
					emitter.onError(e)
				}
			})
}
