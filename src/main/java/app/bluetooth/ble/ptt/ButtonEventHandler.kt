/*
 * Translates LE button events into recording commands: a press posts START and a release posts
 * STOP to the registry's event bus, and the event is then logged.
 */
package app.bluetooth.ble.ptt

import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.buttons.PttButton
import timber.log.Timber

class ButtonEventHandler(private val registry: LeDeviceRegistry, private val button: PttButton.BluetoothLePttButton) : (LeButtonConnection.ButtonEvent) -> Unit {

    override fun invoke(event: LeButtonConnection.ButtonEvent) {
                // The sealed type has only these two cases, so every event reaches the bus.
                when (event) {
                    is LeButtonConnection.ButtonEvent.PressedEvent -> registry.eventBus.asConsumer().accept(EventAudioRecording.START)
                    is LeButtonConnection.ButtonEvent.ReleasedEvent -> registry.eventBus.asConsumer().accept(EventAudioRecording.STOP)
                }
                if (Timber.treeCount() > 0) Timber.d("New BluetoothLeButtonEvent: $event")
    }
}
