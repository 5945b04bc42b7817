/*
 * Ties a lifecycle owner's ON_START and ON_STOP callbacks to a two-state machine, so subclasses
 * get transitionToStart and transitionToStop once per real change. Lifecycle events become
 * StartEvent or StopEvent, the graph built from StartRegistrar and StopRegistrar picks the next
 * state and side effect, and the listener maps that effect to the matching abstract hook.
 */
package app.lifecycle

import app.extensions.bindTransitions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.tinder.StateMachine

abstract class StartStopMachine : LifecycleObserver {
  sealed class State {
    object Started : State()
    object Stopped : State()
  }

  sealed class Event {
    object StartEvent : Event()
    object StopEvent : Event()
  }

  sealed class Effect {
    object StartEffect : Effect()
    object StopEffect : Effect()
  }

  private val startStopStateMachine = StateMachine.create<State, Event, Effect> {

    // Begins in Stopped, where only StartEvent is accepted; it leads to Started and
    // transitionToStart.
    initialState(State.Stopped)

    state<State.Stopped>(StartRegistrar)

    state<State.Started>(StopRegistrar)

    // Registers the transition listener through the shared helper
    bindTransitions(this, this@StartStopMachine) { transition ->
      if (transition is StateMachine.Transition.Valid<*, *, *>) {
        // Invalid transitions, such as a second StopEvent while already Stopped, carry no effect
        // and call neither hook.
        when (transition.sideEffect) {
          is Effect.StartEffect -> transitionToStart()
          is Effect.StopEffect -> transitionToStop()
        }
      }
    }
  }

  abstract fun transitionToStart()
  abstract fun transitionToStop()

  @OnLifecycleEvent(Lifecycle.Event.ON_START) fun start() {
    startStopStateMachine.transition(Event.StartEvent)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) fun stop() {
    startStopStateMachine.transition(Event.StopEvent)
  }
}
