/*
 * Represents a peer on the local network, identified by an IPv4 address stored as an Int. Building
 * the device starts two timers. One is a TimeHolder that reports the device through
 * timeoutCallback when sightings stop. The other is an Rx interval that calls sendIdCallback about
 * every SEND_ID_INTERVAL seconds. The timeout callback also disposes the interval, so a vanished
 * device stops announcing itself.
 */
package com.dalvira.intercom.model.device

import android.os.SystemClock
import app.timeout.TimeHolder
import com.dalvira.intercom.communications.network.utils.IpUtils
import com.dalvira.intercom.model.IntercomCallStatus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class WifiIcomDevice(
    version: Int,
    id: String,
    shortId: Int,
    name: String,
    var ipAddressIntValue: Int,
    intercomCallStatus: IntercomCallStatus,
    val sendIdCallback: (WifiIcomDevice) -> Unit = {},
    val timeoutCallback: (WifiIcomDevice) -> Unit = {}
)
    : AbstractIcomDevice(IntercomDevice.Type.WIFI, version, id, shortId, name, intercomCallStatus) {
    /*--------------------------------------------------------*/
    /*                Constructors, companions                */
    /*--------------------------------------------------------*/

    companion object {
        /**
         * Used as both the initial delay and the period, so the first announcement comes no sooner
         * than 6 s after construction.
         */
        const val SEND_ID_INTERVAL = 6L  // seconds between ID announcements
    }

    /*--------------------------------------------------------*/
    /*                     State variables                    */
    /*--------------------------------------------------------*/

    val inetAddress: InetAddress
        get() = IpUtils.intToInetAddress(ipAddressIntValue)
    // Reports the device through timeoutCallback once iSawYou stops being called
    private val timedHolder = TimeHolder(this, DEVICE_LIVE_TIME, { value ->
        timeoutCallback(value.value)
        // Stops the periodic ID announcements once the device has timed out.
        sendIdDisposable.dispose()
    })


    // Seeded with the current thread's CPU time. It supplies the jitter for each announcement.
    private val random = Random(SystemClock.currentThreadTimeMillis())

    // Property initializers and init blocks run in source order, so this logs before the
    // announcement interval is subscribed.
    init {
        if (Timber.treeCount() > 0) {
            Timber.d("Created new WiFi Device $name")
        }
    }

    // Announces this device periodically, each time after a random delay of up to 2000 ms
    private val sendIdDisposable: Disposable =
        Observable.interval(SEND_ID_INTERVAL, SEND_ID_INTERVAL, TimeUnit.SECONDS)
            .flatMap({
                // Each tick starts its own timer of 0 to 1999 ms. Because flatMap does not wait
                // for earlier timers, the delays never add up. For example, the 12 s tick with a
                // draw of 1500 fires sendIdCallback at 13.5 s.
                Observable.timer(
                    random.nextLong(0L, 2000L),
                    TimeUnit.MILLISECONDS)
            })
            .subscribeBy(onNext = { sendIdCallback(this) })

    /*--------------------------------------------------------*/
    /*              Overridden Superclass methods             */
    /*--------------------------------------------------------*/

    protected fun finalize() {
        if (Timber.treeCount() > 0) {
            Timber.d("Finalizing WifiIcomDevice: $name")
        }
    }

    /*--------------------------------------------------------*/
    /*                      Public Methods                    */
    /*--------------------------------------------------------*/
    fun iSawYou() {
        timedHolder.touch()
    }

    // inetAddress is rebuilt from ipAddressIntValue on every call, so the text follows any later
    // change to that var.
    override fun toString(): String = super.toString() + inetAddress
}
