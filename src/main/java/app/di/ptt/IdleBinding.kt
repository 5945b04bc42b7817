package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase

class IdleBinding(val builder: a.j.a_2.b<Phase, Intent2, List<Any>>.a_3<Phase.Held>) :
  (Phase.Held, Intent2.Reset) -> Any {
  /**
   * Reset leaves the active phases for Pressed, so the next release maps to START.
   */
  override fun invoke(state: Phase.Held, intent: Intent2.Reset): Any =
    builder.a(state, Phase.Pressed, null)
}
