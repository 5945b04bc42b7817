package app.bluetooth.button

import a.j.a_2

object PressedRegistrar : (a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) -> Unit {
  override fun invoke(builder: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) {
    // Only OnPressed is accepted in the initial state. Other inputs there have no transition.
    builder.a.c.put(a_2.c.a(ButtonDetector.ButtonInput.OnPressed::class.java), a.j.b(PressedTransition(builder)))
  }
}
