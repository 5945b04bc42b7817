package app.network

import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Predicate
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket

/**
 * Socket and thread helpers of the network layer.
 */
object NetworkUtils {
  /** The largest UDP payload. */
  private const val MAX_DATAGRAM_SIZE = 65507

  /** Name and id of the calling thread, for logs. */
  @JvmStatic
  fun threadInfo(): String = Thread.currentThread().let { "thread ${it.name} (${it.id})" }

  /**
   * Reads datagrams from [socket] as they arrive, one payload copy per packet that passes [filter],
   * as requested downstream. Closing the socket ends the stream: [onClosed] runs and it completes;
   * any other read error is signalled as an error.
   */
  @JvmStatic
  fun receivePackets(
    onClosed: Action,
    filter: Predicate<in DatagramPacket>,
    socket: DatagramSocket
  ): Flowable<ByteArray> = Flowable.generate { emitter ->
    val packet = DatagramPacket(ByteArray(MAX_DATAGRAM_SIZE), MAX_DATAGRAM_SIZE)
    try {
      do socket.receive(packet) while (!filter.test(packet))
      emitter.onNext(packet.data.copyOfRange(packet.offset, packet.offset + packet.length))
    } catch (e: IOException) {
      if (socket.isClosed) {
        onClosed.run()
        emitter.onComplete()
      } else emitter.onError(e)
    }
  }
}
