// Stand-in for androidx.lifecycle:lifecycle-reactivestreams-ktx (not served): Publisher.toLiveData,
// a LiveData that subscribes to the publisher while it has active observers and posts each item.
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicReference

fun <T> Publisher<T>.toLiveData(): LiveData<T> = PublisherLiveData(this)

private class PublisherLiveData<T>(private val publisher: Publisher<T>) : LiveData<T>() {
    private val subscriber = AtomicReference<LiveDataSubscriber?>()

    override fun onActive() {
        val s = LiveDataSubscriber()
        subscriber.set(s)
        publisher.subscribe(s)
    }

    override fun onInactive() {
        subscriber.getAndSet(null)?.cancel()
    }

    inner class LiveDataSubscriber : AtomicReference<Subscription?>(), Subscriber<T> {
        override fun onSubscribe(s: Subscription) {
            if (compareAndSet(null, s)) s.request(Long.MAX_VALUE) else s.cancel()
        }

        override fun onNext(item: T) = postValue(item)

        override fun onError(t: Throwable) {
            subscriber.compareAndSet(this, null)
            // The throw happens on the publisher's calling thread, whereas the library posts this
            // same throw to the main thread.
            throw RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream", t)
        }

        override fun onComplete() {
            subscriber.compareAndSet(this, null)
        }

        fun cancel() {
            getAndSet(null)?.cancel()
        }
    }
}
