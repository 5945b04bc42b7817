package app.common.bluetooth.util.ext

import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import com.dalvira.intercom.utils.computeShortId
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Predicate
import java.io.IOException

/**
 * Accepts connections on the server socket, one item per accepted socket that passes the filter
 * (the others are closed). When accept fails, as it does once the server socket is closed, onClose
 * runs and the flowable completes.
 */
fun acceptConnections(onClose: Action, filter: Predicate<BluetoothSocket>, serverSocket: BluetoothServerSocket): Flowable<BluetoothSocket> =
    Flowable.generate { emitter ->
        try {
            val socket = serverSocket.accept()
            if (filter.test(socket)) emitter.onNext(socket) else socket.close()
        } catch (e: IOException) {
            onClose.run()
            emitter.onComplete()
        }
    }

/**
 * The short id a Bluetooth peer goes by until its first id message tells its own: the short id of
 * its MAC address, the same one the chooser gives a paired phone it adds.
 */
fun ByteArray.bluetoothMacToUnidentifiedId(): Int = computeShortId(this)

/**
 * The object and the thread it is called on, for logs.
 */
fun Any.debugInfo(): String = "${javaClass.simpleName}@${Integer.toHexString(hashCode())} on ${Thread.currentThread().name}"
