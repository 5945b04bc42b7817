package app.di

import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.ptt.PttButtonSystem

class ButtonsDefinition(val owner: PttButtonSystem.KoinModule) :
  (q.c.c.o.a_2, q.c.c.l.a_2) -> List<PttButton.MediaSessionPttButton> {
  override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): List<PttButton.MediaSessionPttButton> {
    // Reads owner.viewModel.buttons on each call rather than once at creation.
    return owner.viewModel.buttons
  }
}
