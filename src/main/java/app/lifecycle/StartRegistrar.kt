package app.lifecycle

import com.tinder.StateMachine

object StartRegistrar : (StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Started>) -> Unit {
  override fun invoke(builder: StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Started>) {
    // StartEffect here is what makes the machine call transitionToStart on leaving Started.
    builder.on<StartStopMachine.Event.StartEvent> { _ ->
      val nextState = StartStopMachine.State.Stopped
      val effect = StartStopMachine.Effect.StartEffect
      // with(builder) supplies the receiver that transitionTo needs.
      with(builder) { transitionTo(nextState, effect) }
    }
  }
}
