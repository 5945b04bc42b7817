package app.timeout

import android.os.SystemClock
import java.util.concurrent.TimeUnit
import l.b.h0.b

/**
 * Pairs a value with a timeout in seconds, watched by the subscription started in init.
 */
class TimeHolder<T>(
        val value: T,
        val timeout: Long,
        val timeoutCallback: (TimeHolder<T>) -> Unit
) {
    private val disposables = l.b.z.a_2()
    private val touchSubject = b<Long>()

    init {
        if (r.a.a_2.a() > 0) {
            r.a.a_2.d.a(null as Throwable?, "New TimeHolder for: $value")
        }
        // Fails with a timeout once no touch arrives within the given seconds
        val unit = TimeUnit.SECONDS
        val scheduler = l.b.g0.a_2.b_3
        l.b.c0.b.b.a(unit, "timeUnit is null")
        l.b.c0.b.b.a(scheduler, "scheduler is null")
        val timeoutObservable = l.b.c0.e.e.x(touchSubject, timeout, unit, scheduler, null)
        disposables.c(
            l.b.f0.a_2.a(timeoutObservable, {
                if (r.a.a_2.a() > 0) {
                    r.a.a_2.d.a(null as Throwable?, "Timeout reached for $value")
                }
                // The callback receives this holder, so it can tell which value timed out.
                timeoutCallback(this)
            })
        )
    }

    /**
     * elapsedRealtime is monotonic, so wall-clock changes do not alter the pushed values.
     */
    fun touch() = touchSubject.a(SystemClock.elapsedRealtime())
}
