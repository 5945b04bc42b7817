/*
 * Gives the double-tap state its single exit: a reset returns to idle without a side effect, so
 * the dispatcher sends nothing.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.tinder.StateMachine

object ForwardCameraRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.DoubleTapState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.DoubleTapState>) {
        with(binder) {
            // Other events have no handler here, so the machine reports them as invalid and stays
            // in this state.
            on<MediaButtonEvent.ResetEvent> {
                transitionTo(MediaButtonState.IdleState)
            }
        }
    }
}
