/*
 * Defines the Stopped state's transitions for StartStopMachine: StartEvent moves to Started with
 * StartEffect. It is passed to state<State.Stopped> while the machine's graph is built, and no
 * other event is registered here, so any other event in Stopped yields an invalid transition.
 */
package app.lifecycle

import com.tinder.StateMachine

object StartRegistrar : (StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Stopped>) -> Unit {
  override fun invoke(builder: StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Stopped>) {
    // StartEffect here is what makes the machine call transitionToStart on leaving Stopped.
    builder.on<StartStopMachine.Event.StartEvent> { _ ->
      val nextState = StartStopMachine.State.Started
      val effect = StartStopMachine.Effect.StartEffect
      with(builder) { transitionTo(nextState, effect) }
    }
  }
}
