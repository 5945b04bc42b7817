package app.network

import java.net.DatagramSocket
import java.util.concurrent.Callable

/**
 * Hands an already open socket to Flowable.using, which closes it when the reading stream ends.
 */
class SocketResource(private val socket: DatagramSocket) : Callable<DatagramSocket> {
  override fun call(): DatagramSocket = socket
}
