package app.bluetooth.button

import a.j.a_2

/**
 * From InitialEvent, a press makes ButtonPressed the new state for that button. It emits
 * DetectionInProgress, which starts the release timer.
 */
class PressedTransition(private val builder: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) : (ButtonDetector.ButtonEvent.InitialEvent, ButtonDetector.ButtonInput.OnPressed) -> a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> {
  override fun invoke(event: ButtonDetector.ButtonEvent.InitialEvent, input: ButtonDetector.ButtonInput.OnPressed): a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> =
    a_2.a_3.a_4.a_5(
      ButtonDetector.ButtonEvent.ButtonPressed(input.detectedBluetoothLeButton),
      ButtonDetector.DetectionResult.DetectionInProgress(
        input.detectedBluetoothLeButton
      )
    )
}
