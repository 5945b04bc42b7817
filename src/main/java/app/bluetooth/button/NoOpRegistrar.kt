package app.bluetooth.button

import a.j.a_2

/**
 * Used for ButtonReleased. It registers no inputs, so that state gains no transitions here.
 */
object NoOpRegistrar : (a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) -> Unit {
  override fun invoke(p1: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) {
    // Do nothing
  }
}
