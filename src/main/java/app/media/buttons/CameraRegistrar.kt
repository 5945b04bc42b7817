/*
 * Defines how the tap state handles camera input: a long-press release or an idle event ends the
 * press by moving to the double-tap state with a camera-up effect, and a reset returns to idle
 * with only a confirm-release effect.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine

object CameraRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.TapState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.TapState>) {
        with(binder) {
            // Any long-press action other than RELEASE keeps the tap state and produces no effect.
            on<MediaButtonEvent.LongPressEvent> { localEvent ->
                if (localEvent.longPress.action == MediaEventDetector.ButtonAction.RELEASE) {
                    // The dispatcher treats CameraButtonUpEffect as a cancel
                    // plus a CAMERA up event with SWITCH.
                    transitionTo(MediaButtonState.DoubleTapState, StateEffect.CameraButtonUpEffect)
                } else dontTransition()
            }
            on<MediaButtonEvent.IdleEvent> {
                transitionTo(MediaButtonState.DoubleTapState, StateEffect.CameraButtonUpEffect)
            }
            on<MediaButtonEvent.ResetEvent> {
                // Unlike the other two exits, a reset sends no CAMERA up event; the dispatcher
                // only cancels the key release timeout.
                transitionTo(MediaButtonState.IdleState, StateEffect.ConfirmReleaseEffect)
            }
        }
    }
}
