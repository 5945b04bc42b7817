package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase

class ActiveBinding(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Held>) :
  (Phase.Held, Intent2.Stop) -> Any {
  /**
   * Held to Idle: both phases are active, so releases keep mapping to STOP.
   */
  override fun invoke(state: Phase.Held, intent: Intent2.Stop): Any =
    builder.a(state, Phase.Idle, null)
}
