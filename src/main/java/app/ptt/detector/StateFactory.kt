/*
 * Starts a scan: ScanEvent.Begin in ScanState.Idle moves to ScanState.Scanning with the Refresh
 * side effect, and ViewModelModule registers it.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class StateFactory(private val scope: a_3<ScanState.Idle>) :
    (ScanState.Idle, ScanEvent.Begin) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(entity: ScanState.Idle, event: ScanEvent.Begin): a_5<ScanState, ScanSideEffect> {
        val target = ScanState.Scanning
        val sideEffect = ScanSideEffect.Refresh
        // Refresh is also the side effect WrapperFactory emits when input is captured.
        return a_5(target, sideEffect)
    }
}
