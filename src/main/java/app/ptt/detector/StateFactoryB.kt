/*
 * Handles ScanEvent.Reset in ScanState.Paused by returning to ScanState.Idle with the EnterIdle
 * side effect.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class StateFactoryB(private val scope: a_3<ScanState.Paused>) :
    (ScanState.Paused, ScanEvent.Reset) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(source: ScanState.Paused, action: ScanEvent.Reset): a_5<ScanState, ScanSideEffect> {
        val target = ScanState.Idle
        val sideEffect = ScanSideEffect.EnterIdle
        // Together with StateFactory and ServiceFactory this closes a loop: Idle goes to Scanning
        // on Begin, Scanning goes to Paused on Next, and Paused returns to Idle on Reset.
        return a_5(target, sideEffect)
    }
}
