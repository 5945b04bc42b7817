/*
 * Transition handler for the push-to-talk phase machine: a Reset intent in Held moves the phase
 * back to Pressed, with no side effect.
 */
package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

class IdleBinding(val builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Held>) :
  (Phase.Held, Intent2.Reset) -> StateMachine.Graph.State.TransitionTo<Phase, Any> {
  override fun invoke(state: Phase.Held, intent: Intent2.Reset): StateMachine.Graph.State.TransitionTo<Phase, Any> =
    with(builder) { state.transitionTo(Phase.Pressed, null) }
}
