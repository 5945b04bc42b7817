package app.bluetooth.button

import a.j.a_2

object ReleaseRegistrar : (a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) -> Unit {
  override fun invoke(builder: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) {
    // While pressed, a release or the timeout is accepted, whichever arrives first.
    builder.a.c.put(a_2.c.a(ButtonDetector.ButtonInput.OnReleased::class.java), a.j.b(ReleasedTransition(builder)))
    builder.a.c.put(a_2.c.a(ButtonDetector.ButtonInput.OnTimeout::class.java), a.j.b(StoppedTransition(builder)))
  }
}
