package app.bluetooth.button

import a.j.a_2

class ReleasedTransition(private val builder: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) : (ButtonDetector.ButtonEvent.ButtonPressed, ButtonDetector.ButtonInput.OnReleased) -> a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> {
  override fun invoke(event: ButtonDetector.ButtonEvent.ButtonPressed, input: ButtonDetector.ButtonInput.OnReleased): a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> {
    // Detection completes only when the released button equals the pressed one, as judged by
    // DetectedBluetoothLeButton's equality.
    return when (event.detectedBluetoothLeButton == input.detectedBluetoothLeButton) {
      // Emits Detected, which cancels the release timer and publishes the detected button.
      true -> a_2.a_3.a_4.a_5(
        ButtonDetector.ButtonEvent.ButtonReleased(event.detectedBluetoothLeButton),
        ButtonDetector.DetectionResult.Detected(event.detectedBluetoothLeButton)
      )
      // a different button was released: stay in the current state
      else -> with(builder) { event.a() }
    }
  }
}
