/*
 * Decides how a volume press in the timeout state ends. A release is classified by how long it
 * lasted, and an idle event ends it as a plain SWITCH. Both move to the pending state with a
 * volume-detected effect that the dispatcher sends as a VOLUME up event.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine
import timber.log.Timber

object VolumeRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.TimeoutState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.TimeoutState>) {
        with(binder) {
            on<MediaButtonEvent.PressEvent> { localEvent ->
                if (localEvent.press.direction == MediaEventDetector.VolumeDirection.RELEASE) {
                    // The timeout state's elapsedMillis is subtracted from the event timestamp.
                    // With elapsedMillis 1000, a release at 1350 gives 350 and PTT, while one at
                    // 1200 gives exactly 200 and FAST_SWITCH, since the test is strictly greater.
                    val delta = localEvent.timestamp - this.elapsedMillis
                    Timber.d("Delta volume button: $delta")
                    // held longer than 200 counts as PTT, a shorter press as a fast switch
                    transitionTo(MediaButtonState.PendingState, StateEffect.VolumeButtonDetectedEffect(
                        if (delta > 200) PressType.PTT
                        else PressType.FAST_SWITCH
                    ))
                } else dontTransition()
            }
            on<MediaButtonEvent.IdleEvent> {
                transitionTo(MediaButtonState.PendingState, StateEffect.VolumeButtonDetectedEffect(PressType.SWITCH))
            }
            on<MediaButtonEvent.ResetEvent> {
                // A reset keeps the timeout state with no effect, so the dispatcher neither
                // cancels the key release timeout nor sends an event.
                dontTransition()
            }
        }
    }
}
