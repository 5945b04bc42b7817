/*
 * Stops Bluetooth SCO, then copies the service's playbackMode into the model. The tick argument is
 * unused.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

internal class ScoStopAction(private val service: IntercomService) : (Long) -> Unit {

    override fun invoke(tick: Long) {
        service.audioManager.stopBluetoothSco()
        service.model.playbackMode.value = service.playbackMode
    }
}
