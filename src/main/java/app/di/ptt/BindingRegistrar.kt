/*
 * Defines how the Pressed phase reacts to intents. BindingRegistrar receives the state builder for
 * Pressed and registers two handlers on it, each matched by intent class. Stop leads to Released
 * and Cancel leads to Held. Each handler keeps the builder because transitionTo is reachable only
 * inside the builder's scope, so a handler must be built from the same builder it is registered
 * on.
 */
package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

/** Transitions out of [Phase.Pressed]. */
object BindingRegistrar : (StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Pressed>) -> Unit {
  override fun invoke(builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Pressed>) {
    val stopTransition = PressedStopTransition(builder)
    val stopMatcher = StateMachine.Matcher.any<Intent2, Intent2.Stop>(Intent2.Stop::class.java)
    builder.on(stopMatcher, stopTransition)
    val cancelTransition = PressedCancelTransition(builder)
    val cancelMatcher = StateMachine.Matcher.any<Intent2, Intent2.Cancel>(Intent2.Cancel::class.java)
    // Start and Reset get no handler from this object.
    builder.on(cancelMatcher, cancelTransition)
  }
}

class PressedStopTransition(val builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Pressed>) :
  (Phase.Pressed, Intent2.Stop) -> StateMachine.Graph.State.TransitionTo<Phase, Any> {
  override fun invoke(state: Phase.Pressed, intent: Intent2.Stop): StateMachine.Graph.State.TransitionTo<Phase, Any> =
    with(builder) { state.transitionTo(Phase.Released, null) }
}

class PressedCancelTransition(val builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Pressed>) :
  (Phase.Pressed, Intent2.Cancel) -> StateMachine.Graph.State.TransitionTo<Phase, Any> {
  override fun invoke(state: Phase.Pressed, intent: Intent2.Cancel): StateMachine.Graph.State.TransitionTo<Phase, Any> =
    with(builder) { state.transitionTo(Phase.Held, null) }
}
