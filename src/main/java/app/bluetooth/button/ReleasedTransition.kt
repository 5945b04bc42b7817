/*
 * Completes a detection only when the released button equals the held one. ButtonPressed(A) with
 * OnReleased(A) goes to ButtonReleased(A) and emits Detected(A), which cancels the timer;
 * OnReleased(B) leaves ButtonPressed(A) in place.
 */
package app.bluetooth.button

class ReleasedTransition(private val builder: DetectorBuilder<ButtonDetector.ButtonEvent.ButtonPressed>) : (ButtonDetector.ButtonEvent.ButtonPressed, ButtonDetector.ButtonInput.OnReleased) -> DetectorTransition {
  override fun invoke(event: ButtonDetector.ButtonEvent.ButtonPressed, input: ButtonDetector.ButtonInput.OnReleased): DetectorTransition {
    // The buttons are compared with ==, so equality of DetectedBluetoothLeButton decides which
    // releases count.
    return when (event.detectedBluetoothLeButton == input.detectedBluetoothLeButton) {
      true -> with(builder) { event.transitionTo(
        ButtonDetector.ButtonEvent.ButtonReleased(event.detectedBluetoothLeButton),
        ButtonDetector.DetectionResult.Detected(event.detectedBluetoothLeButton)
      ) }
      // a different button was released: stay in the current state
      else -> with(builder) { event.dontTransition() }
    }
  }
}
