/*
 * Moves InitialEvent to ButtonPressed for the pressed button and emits DetectionInProgress with
 * the same button, which makes StateTransitionHandler start the release timer. For example, a
 * press of button A yields the state ButtonPressed(A).
 */
package app.bluetooth.button

class PressedTransition(private val builder: DetectorBuilder<ButtonDetector.ButtonEvent.InitialEvent>) : (ButtonDetector.ButtonEvent.InitialEvent, ButtonDetector.ButtonInput.OnPressed) -> DetectorTransition {
  override fun invoke(event: ButtonDetector.ButtonEvent.InitialEvent, input: ButtonDetector.ButtonInput.OnPressed): DetectorTransition =
    with(builder) { event.transitionTo(
      ButtonDetector.ButtonEvent.ButtonPressed(input.detectedBluetoothLeButton),
      ButtonDetector.DetectionResult.DetectionInProgress(
        input.detectedBluetoothLeButton
      )
    ) }
}
