/*
 * Handles ScanEvent.Next in ScanState.Scanning by moving to ScanState.Paused with the EnterPaused
 * side effect.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class ServiceFactory(private val scope: a_3<ScanState.Scanning>) :
    (ScanState.Scanning, ScanEvent.Next) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(entity: ScanState.Scanning, event: ScanEvent.Next): a_5<ScanState, ScanSideEffect> {
        val target = ScanState.Paused
        val sideEffect = ScanSideEffect.EnterPaused
        // Next leads to Paused from Scanning, but from Captured it leads to Finished, in
        // CompositeFactory.
        return a_5(target, sideEffect)
    }
}
