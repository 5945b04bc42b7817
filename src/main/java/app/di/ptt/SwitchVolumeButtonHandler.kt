/*
 * Switches the app bus feed by screen state: volume-key recordings while the screen is on, button
 * recordings while off, each item relayed as it arrives.
 */
package app.di.ptt

import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class SwitchVolumeButtonHandler(private val host: PttViewModel) : (Boolean) -> Unit
{
    override fun invoke(isScreenOn: Boolean)
    {
        if (Timber.treeCount() > 0) {
            Timber.v("setSwitchVolumeButton: $isScreenOn")
        }

        val recordings = if (isScreenOn) { host.volumeRecordings } else { host.buttonRecordings }
        host.volumeButtonSubscription.set(recordings.subscribeBy(onNext = { host.appBus.relay.accept(it) }))
    }
}
