/*
 * Reacts to each transition of the detector's state machine. Invalid transitions are ignored, and
 * the side effect of each valid one is published as the matching DetectionState. The release timer
 * is started on DetectionInProgress and cancelled on Detected.
 */
package app.bluetooth.button

import app.extensions.events
import com.tinder.StateMachine
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import timber.log.Timber

class StateTransitionHandler(private val detector: ButtonDetector) : (StateMachine.Transition<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) -> Unit {
  override fun invoke(transition: StateMachine.Transition<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>) {
    // only valid transitions carry a side effect
    val validTransition = transition as? StateMachine.Transition.Valid
    if (validTransition != null) {
      val sideEffect = validTransition.sideEffect
      when (sideEffect) {
        is ButtonDetector.DetectionResult.DetectionInProgress ->
          detector.run {
            if (Timber.treeCount() > 0) {
              Timber.d("initKeyReleaseTimeout")
            }
            // Observable.timer runs on RxJava's computation scheduler, so after five seconds
            // OnTimeout reaches the machine from that thread unless the dispose on Detected
            // stopped the timer first.
            timeoutSubscription = Observable.timer(5, TimeUnit.SECONDS).subscribeBy(onNext = KeyReleaseTimeoutHandler(this))
            detectionStates.events.relay.accept(ButtonDetector.DetectionState.DetectionInProgress(sideEffect.detectedBluetoothLeButton))
          }
        is ButtonDetector.DetectionResult.Detected -> detector.run {
          if (Timber.treeCount() > 0) {
            Timber.d("cancelKeyReleaseTimeout")
          }
          timeoutSubscription?.dispose()
          detectionStates.events.relay.accept(ButtonDetector.DetectionState.Detected(sideEffect.detectedBluetoothLeButton))
        }
        is ButtonDetector.DetectionResult.ClearedResult -> detector.run {
          detectionStates.events.relay.accept(ButtonDetector.DetectionState.IdleState)
        }
        // A valid transition without a side effect publishes nothing.
        null -> Unit
      }
    }
  }
}
