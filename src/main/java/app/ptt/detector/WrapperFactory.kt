/*
 * Handles ScanEvent.Input in ScanState.Scanning by moving to a Captured state that holds the input
 * and emitting Refresh.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class WrapperFactory(private val scope: a_3<ScanState.Scanning>) :
    (ScanState.Scanning, ScanEvent.Input) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(resultList: ScanState.Scanning, action: ScanEvent.Input): a_5<ScanState, ScanSideEffect> {
        // The captured state keeps the received input.
        val resultList2 = ScanState.Captured(action)
        val sideEffect = ScanSideEffect.Refresh
        // When Next arrives, CompositeFactory reads this stored event's payload, delivers it and
        // finishes.
        return a_5(resultList2, sideEffect)
    }
}
