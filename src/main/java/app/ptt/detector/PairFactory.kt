/*
 * Handles DetectionEvent.Stop in DetectionState.Running by moving to Stopped and emitting
 * StopTimer. EventHandler answers StopTimer by setting visibility to 0 and stopping the timer.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.DetectionEvent
import machine.DetectionSideEffect
import machine.DetectionState

internal class PairFactory(private val scope: a_3<DetectionState.Running>) :
    (DetectionState.Running, DetectionEvent.Stop) -> a_5<DetectionState, DetectionSideEffect> {
    override operator fun invoke(source: DetectionState.Running, act: DetectionEvent.Stop): a_5<DetectionState, DetectionSideEffect> {
        // The result is built directly, without going through the scope.
        return a_5(DetectionState.Stopped, DetectionSideEffect.StopTimer)
    }
}
