package app.extensions

import com.tinder.StateMachine
import timber.log.Timber

/**
 * Attaches a transition listener to a state machine's graph: every transition is logged under its
 * owner's name, then handed to the listener.
 */
fun <STATE : Any, EVENT : Any, SIDE_EFFECT : Any> bindTransitions(
    builder: StateMachine.GraphBuilder<STATE, EVENT, SIDE_EFFECT>,
    owner: Any,
    listener: (StateMachine.Transition<STATE, EVENT, SIDE_EFFECT>) -> Unit
) {
    builder.onTransition { transition ->
        Timber.d("%s: %s", owner::class.java.simpleName, transition)
        listener(transition)
    }
}
