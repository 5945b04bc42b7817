/*
 * Handles DetectionEvent.Cancel while in DetectionState.Waiting and moves to
 * DetectionState.Stopped; RegistrationModule registers it for that event.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.DetectionEvent
import machine.DetectionSideEffect
import machine.DetectionState

internal class ActionBinder(private val scope: a_3<DetectionState.Waiting>) :
    (DetectionState.Waiting, DetectionEvent.Cancel) -> a_5<DetectionState, DetectionSideEffect> {
    override operator fun invoke(obj: DetectionState.Waiting, event: DetectionEvent.Cancel): a_5<DetectionState, DetectionSideEffect> {
        // The result comes from the scope's a applied to the current state, rather than being
        // built directly as PairFactory does.
        return with(scope) { obj.a(DetectionState.Stopped) }
    }
}
