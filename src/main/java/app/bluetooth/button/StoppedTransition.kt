package app.bluetooth.button

import a.j.a_2

/**
 * If no matching release comes before the timer fires, this returns to InitialEvent and emits
 * ClearedResult, so a new press starts over.
 */
class StoppedTransition(private val builder: a_2.b.a_3<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) :  (ButtonDetector.ButtonEvent.ButtonPressed, ButtonDetector.ButtonInput.OnTimeout) -> a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> {
  override fun invoke(event: ButtonDetector.ButtonEvent.ButtonPressed, input: ButtonDetector.ButtonInput.OnTimeout): a_2.a_3.a_4.a_5<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult> =
    a_2.a_3.a_4.a_5(
      ButtonDetector.ButtonEvent.InitialEvent,
      ButtonDetector.DetectionResult.ClearedResult
    )
}
