/*
 * Represents a peer reached through another device, kept alive only while iSawYou keeps refreshing
 * its TimeHolder. Removal always goes through timeoutCallback, either when the holder expires or
 * when dispose is called, so the owner has a single path for dropping the device.
 */
package com.dalvira.intercom.model.device

import app.timeout.TimeHolder
import com.dalvira.intercom.model.IntercomCallStatus
import timber.log.Timber

class ForwardedIcomDevice(
    version: Int,
    id: String,
    shortId: Int,
    name: String,
    private val timeoutCallback: (ForwardedIcomDevice) -> Unit
) :
    AbstractIcomDevice(IntercomDevice.Type.FORWARDED, version, id, shortId, name, IntercomCallStatus.IDLE) {
    /*--------------------------------------------------------*/
    /*                     State variables                    */
    /*--------------------------------------------------------*/
    // Reports the device through timeoutCallback once iSawYou stops being called
    private val timedHolder = TimeHolder(this, DEVICE_LIVE_TIME, { timeoutCallback(it.value) })

    /*--------------------------------------------------------*/
    /*                Constructors, companions                */
    /*--------------------------------------------------------*/

    init {
        // The treeCount check skips building the log string when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("Created new Forwarded Device $name")
        }
    }

    /*--------------------------------------------------------*/
    /*                      Public Methods                    */
    /*--------------------------------------------------------*/
    fun dispose() {
        // Dispose the holder's subscriptions first, then report the device below, so an explicit
        // dispose ends in the same callback as a timeout.
        timedHolder.disposables.dispose()
        timeoutCallback(this)
    }

    /**
     * Logged only when the garbage collector finalizes the instance, which shows that references
     * to a dropped device were released.
     */
    protected fun finalize() {
        if (Timber.treeCount() > 0) {
            Timber.d("Finalizing ForwardedIcomDevice: $name")
        }
    }

    /**
     * Call this on each sighting of the device so it is not reported as gone.
     */
    fun iSawYou() {
        timedHolder.touch()
    }
}
