package rxrecorder

import io.reactivex.Flowable

/**
 * Turns a blocking frame source into a Flowable: each frame is pulled only when downstream asks
 * for one, on the thread that subscribes, until the subscription is disposed.
 */
class PullProducer(private val readFrame: () -> ShortArray) {
    fun create(): Flowable<ShortArray> = Flowable.generate<ShortArray> { emitter ->
        try {
            emitter.onNext(readFrame())
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
