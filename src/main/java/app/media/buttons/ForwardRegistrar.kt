/*
 * Lets the pending state leave only on a reset, which returns to idle with no side effect and so
 * no button event.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.tinder.StateMachine

object ForwardRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.PendingState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.PendingState>) {
        with(binder) {
            // Any other event has no handler, so the machine treats it as an invalid transition
            // and remains pending.
            on<MediaButtonEvent.ResetEvent> {
                transitionTo(MediaButtonState.IdleState)
            }
        }
    }
}
