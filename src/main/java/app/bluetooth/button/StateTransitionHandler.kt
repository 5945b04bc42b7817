package app.bluetooth.button

import a.j.a_2
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class StateTransitionHandler(private val detector: ButtonDetector) : (a_2.d<*, *, *>) -> Unit {
  override fun invoke(p1: a_2.d<*, *, *>) {
    // only valid transitions carry a side effect
    val validTransition = p1 as? a_2.d.b<*, *, *>
    if (validTransition != null) {
      // A null result or any other type matches no branch, so nothing is published.
      val sideEffect = validTransition.d as ButtonDetector.DetectionResult?
      when (sideEffect) {
        is ButtonDetector.DetectionResult.DetectionInProgress ->
          detector.run {
            if (r.a.a_2.a() > 0) {
              r.a.a_2.d.a(null, "initKeyReleaseTimeout")
            }
            // Each DetectionInProgress starts a new five-second timer and overwrites
            // timeoutSubscription with it.
            timeoutSubscription = Observable.timer(5, TimeUnit.SECONDS).subscribeBy(onNext = KeyReleaseTimeoutHandler(this))
            stateMachine.events.relay.accept(ButtonDetector.DetectionState.DetectionInProgress(sideEffect.detectedBluetoothLeButton))
          }
        is ButtonDetector.DetectionResult.Detected -> detector.run {
          if (r.a.a_2.a() > 0) {
            r.a.a_2.d.a(null, "cancelKeyReleaseTimeout")
          }
          // Stops the pending timer so that OnTimeout is not sent after a completed detection.
          timeoutSubscription?.dispose()
          stateMachine.events.relay.accept(ButtonDetector.DetectionState.Detected(sideEffect.detectedBluetoothLeButton))
        }
        is ButtonDetector.DetectionResult.ClearedResult -> detector.run {
          // Reached after the release timeout, when the machine is back at InitialEvent.
          stateMachine.events.relay.accept(ButtonDetector.DetectionState.IdleState)
        }
      }
    }
  }
}
