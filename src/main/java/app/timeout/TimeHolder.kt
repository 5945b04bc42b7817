/*
 * Watches a value for inactivity and calls timeoutCallback once if touch() is not called within
 * timeout seconds. Each touch pushes a timestamp into a subject, and the Rx timeout timer restarts
 * on every item it emits. The first window starts at construction, when init subscribes.
 */
package app.timeout

import android.os.SystemClock
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TimeHolder<T>(
        val value: T,
        val timeout: Long,
        val timeoutCallback: (TimeHolder<T>) -> Unit
) {
    val disposables = CompositeDisposable()
    private val touchSubject = PublishSubject.create<Long>()

    init {
        Timber.d("New TimeHolder for: $value")
        // Fails with a timeout once no touch arrives within the given seconds
        disposables.add(
            touchSubject.timeout(timeout, TimeUnit.SECONDS, Schedulers.computation()).subscribeBy(onError = {
                Timber.d("Timeout reached for $value")
                timeoutCallback(this)
            })
        )
    }

    /**
     * Example: with a timeout of 5, touches at 0 and 3 seconds make the callback fire at 8
     * seconds, on a computation thread. After that error the stream has ended, so later touches do
     * nothing.
     */
    fun touch() = touchSubject.onNext(SystemClock.elapsedRealtime())
}
