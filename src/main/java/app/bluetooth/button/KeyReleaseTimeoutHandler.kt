/*
 * Timer callback that feeds OnTimeout into the detector's state machine and ignores the tick
 * value.
 */
package app.bluetooth.button

class KeyReleaseTimeoutHandler(private val detector: ButtonDetector) : (Long) -> Unit {
  override fun invoke(t: Long) {
    detector.stateMachine.transition(ButtonDetector.ButtonInput.OnTimeout)
  }
}
