package app.lifecycle

import com.tinder.StateMachine

object StopRegistrar : (StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Started>) -> Unit {
  override fun invoke(builder: StateMachine.GraphBuilder<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>.StateDefinitionBuilder<StartStopMachine.State.Started>) {
    // Started accepts only StopEvent; StopEffect makes the machine call transitionToStop.
    builder.on<StartStopMachine.Event.StopEvent> { _ ->
      val nextState = StartStopMachine.State.Stopped
      val effect = StartStopMachine.Effect.StopEffect
      // Returns to Stopped, so the next ON_START is accepted again.
      with(builder) { transitionTo(nextState, effect) }
    }
  }
}
