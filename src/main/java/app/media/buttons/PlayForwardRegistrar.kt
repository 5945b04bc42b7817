/*
 * Allows the hold state to return to idle only on a reset, with no side effect for the dispatcher
 * to act on.
 */
package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.tinder.StateMachine

object PlayForwardRegistrar :
    (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.HoldState>) -> Unit {

    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.HoldState>) {
        with(binder) {
            // Every other event in the hold state is unhandled, so the machine stays in hold and
            // the dispatcher ignores it.
            on<MediaButtonEvent.ResetEvent> {
                transitionTo(MediaButtonState.IdleState)
            }
        }
    }
}
