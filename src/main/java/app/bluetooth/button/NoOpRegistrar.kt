/*
 * Registers no transitions for ButtonReleased, so no input in that state matches a transition.
 */
package app.bluetooth.button

object NoOpRegistrar : (DetectorBuilder<ButtonDetector.ButtonEvent.ButtonReleased>) -> Unit {
  override fun invoke(builder: DetectorBuilder<ButtonDetector.ButtonEvent.ButtonReleased>) {
    // Do nothing
  }
}
