package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase

/** Transitions out of [Phase.Released]. */
object ButtonModule : (a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Released>) -> Unit {
  /**
   * Released handles only Start and Cancel. Stop and Reset have no transition out of this phase.
   */
  override fun invoke(builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Released>) {
    val startTransition = ReleasedStartTransition(builder)
    val startMatcher = a.j.a_2.c.a(Intent2.Start::class.java)
    builder.a.c.put(startMatcher, a.j.b(startTransition))
    val cancelTransition = ReleasedCancelTransition(builder)
    val cancelMatcher = a.j.a_2.c.a(Intent2.Cancel::class.java)
    builder.a.c.put(cancelMatcher, a.j.b(cancelTransition))
  }
}

class ReleasedStartTransition(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Released>) :
  (Phase.Released, Intent2.Start) -> Any {
  override fun invoke(state: Phase.Released, intent: Intent2.Start): Any =
    builder.a(state, Phase.Pressed, null)
}

class ReleasedCancelTransition(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Released>) :
  (Phase.Released, Intent2.Cancel) -> Any {
  override fun invoke(state: Phase.Released, intent: Intent2.Cancel): Any =
    builder.a(state, Phase.Idle, null)
}
