/*
 * Logs each StartStopMachine transition through Timber at debug level, labelled with the
 * receiver's class name. Invalid transitions report the event and source state; valid ones add the
 * target state and, when present, the side effect. Each message begins with a space and newline
 * and puts one tab-indented field per line.
 */
package app.lifecycle

import com.tinder.StateMachine

import timber.log.Timber

class TransitionLogger(
    val receiver: Any
): (StateMachine.Transition<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>) -> Unit {
  override fun invoke(transition: StateMachine.Transition<StartStopMachine.State, StartStopMachine.Event, StartStopMachine.Effect>) {
    when(transition) {
      is StateMachine.Transition.Invalid -> {
        // Message strings are built only when Timber.treeCount() returns above zero.
        if (Timber.treeCount() > 0) {
          val message = " \n" + receiver::class.java.simpleName + " Invalid Transition:\n" +
              "\tEvent : " + transition.event::class.java.simpleName + "\n" +
              "\tFrom  : " + transition.fromState::class.java.simpleName + "\n"
          Timber.d(message)
        }
      }
      is StateMachine.Transition.Valid -> {
        if (Timber.treeCount() > 0) {
          // Held in a local so the null check and the class lookup use one value; the Effect line
          // is dropped when it is null.
          val sideEffect = transition.sideEffect
          // Example lines: "Event : StartEvent", "From : Stopped", "To : Started", "Effect:
          // StartEffect".
          val message = " \n" + receiver::class.java.simpleName + " Transition:\n" +
              "\tEvent : " + transition.event::class.java.simpleName + "\n" +
              "\tFrom  : " + transition.fromState::class.java.simpleName + "\n" +
              "\tTo    : " + transition.toState::class.java.simpleName + "\n" +
              (if (sideEffect != null) "\tEffect: " + sideEffect::class.java.simpleName + "\n" else "")
          Timber.d(message)
        }
      }
    }
  }
}
