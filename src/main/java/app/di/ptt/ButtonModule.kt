/*
 * Defines how the Released phase reacts to intents. ButtonModule receives the state builder for
 * Released and registers one handler per intent class. Start leads to Pressed and Cancel leads to
 * Idle. As in the Pressed registrar, each handler holds the builder it was registered on, because
 * transitionTo can only be called inside that builder's scope.
 */
package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

/** Transitions out of [Phase.Released]. */
object ButtonModule : (StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Released>) -> Unit {
  override fun invoke(builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Released>) {
    val startTransition = ReleasedStartTransition(builder)
    val startMatcher = StateMachine.Matcher.any<Intent2, Intent2.Start>(Intent2.Start::class.java)
    builder.on(startMatcher, startTransition)
    val cancelTransition = ReleasedCancelTransition(builder)
    val cancelMatcher = StateMachine.Matcher.any<Intent2, Intent2.Cancel>(Intent2.Cancel::class.java)
    // Stop and Reset get no handler from this object.
    builder.on(cancelMatcher, cancelTransition)
  }
}

class ReleasedStartTransition(val builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Released>) :
  (Phase.Released, Intent2.Start) -> StateMachine.Graph.State.TransitionTo<Phase, Any> {
  override fun invoke(state: Phase.Released, intent: Intent2.Start): StateMachine.Graph.State.TransitionTo<Phase, Any> =
    with(builder) { state.transitionTo(Phase.Pressed, null) }
}

class ReleasedCancelTransition(val builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Released>) :
  (Phase.Released, Intent2.Cancel) -> StateMachine.Graph.State.TransitionTo<Phase, Any> {
  override fun invoke(state: Phase.Released, intent: Intent2.Cancel): StateMachine.Graph.State.TransitionTo<Phase, Any> =
    with(builder) { state.transitionTo(Phase.Idle, null) }
}
