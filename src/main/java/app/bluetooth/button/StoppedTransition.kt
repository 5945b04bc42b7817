/*
 * When the release timer fires while a button is held, returns the machine to InitialEvent and
 * emits ClearedResult, which StateTransitionHandler publishes as IdleState, ready for a new press.
 */
package app.bluetooth.button

class StoppedTransition(private val builder: DetectorBuilder<ButtonDetector.ButtonEvent.ButtonPressed>) :  (ButtonDetector.ButtonEvent.ButtonPressed, ButtonDetector.ButtonInput.OnTimeout) -> DetectorTransition {
  override fun invoke(event: ButtonDetector.ButtonEvent.ButtonPressed, input: ButtonDetector.ButtonInput.OnTimeout): DetectorTransition =
    with(builder) { event.transitionTo(
      ButtonDetector.ButtonEvent.InitialEvent,
      ButtonDetector.DetectionResult.ClearedResult
    ) }
}
