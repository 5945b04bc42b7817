/*
 * Defines how the press state ends a play-button recording: a tap release or an idle event moves
 * to the hold state with a stop-recording effect, which the dispatcher sends as a PLAY up event
 * with SWITCH.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine

object PlayRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.PressState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.PressState>) {
        with(binder) {
            // Tap actions other than RELEASE are ignored, so the press state lasts until a
            // release, idle or reset arrives.
            on<MediaButtonEvent.TapEvent> { localEvent ->
                if (localEvent.tap.action == MediaEventDetector.ButtonAction.RELEASE) {
                    transitionTo(MediaButtonState.HoldState, StateEffect.StopRecordingEffect)
                } else dontTransition()
            }
            on<MediaButtonEvent.IdleEvent> {
                transitionTo(MediaButtonState.HoldState, StateEffect.StopRecordingEffect)
            }
            on<MediaButtonEvent.ResetEvent> {
                // A reset skips the PLAY up event and only confirms the release by cancelling the
                // timeout.
                transitionTo(MediaButtonState.IdleState, StateEffect.ConfirmReleaseEffect)
            }
        }
    }
}
