package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase

/** Transitions out of [Phase.Pressed]. */
object BindingRegistrar : (a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Pressed>) -> Unit {
  /**
   * Pressed handles only Stop and Cancel. Start and Reset have no transition out of this phase.
   */
  override fun invoke(builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Pressed>) {
    val stopTransition = PressedStopTransition(builder)
    val stopMatcher = a.j.a_2.c.a(Intent2.Stop::class.java)
    builder.a.c.put(stopMatcher, a.j.b(stopTransition))
    val cancelTransition = PressedCancelTransition(builder)
    val cancelMatcher = a.j.a_2.c.a(Intent2.Cancel::class.java)
    builder.a.c.put(cancelMatcher, a.j.b(cancelTransition))
  }
}

class PressedStopTransition(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Pressed>) :
  (Phase.Pressed, Intent2.Stop) -> Any {
  override fun invoke(state: Phase.Pressed, intent: Intent2.Stop): Any =
    builder.a(state, Phase.Released, null)
}

class PressedCancelTransition(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Pressed>) :
  (Phase.Pressed, Intent2.Cancel) -> Any {
  override fun invoke(state: Phase.Pressed, intent: Intent2.Cancel): Any =
    builder.a(state, Phase.Held, null)
}
