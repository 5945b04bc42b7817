package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent

/**
 * Sends the idle event to the state machine once the delay has elapsed.
 */
class DelayedReset(
    private val owner: PttMediaSessionController
) : (Long) -> Unit {

    /**
     * The tick value is unused. IdleEvent moves a state waiting on release to its up path. In
     * states without an IdleEvent handler the transition is invalid and changes nothing.
     */
    override fun invoke(tick: Long) {
        owner.stateMachine.transition(MediaButtonEvent.IdleEvent)
    }
}
