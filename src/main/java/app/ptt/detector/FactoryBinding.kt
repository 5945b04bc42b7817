/*
 * Handles ScanEvent.Interrupt in ScanState.Paused. Unlike Scanning, where ConditionalFactory picks
 * Paused or Idle, no target state is given here.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class FactoryBinding(private val scope: a_3<ScanState.Paused>) :
    (ScanState.Paused, ScanEvent.Interrupt) -> a_5<ScanState, ScanSideEffect> {
    // Stays in the paused state.
    override operator fun invoke(ptid: ScanState.Paused, mapper: ScanEvent.Interrupt): a_5<ScanState, ScanSideEffect> {
        // The scope's a is called with no target argument, unlike in ActionBinder and
        // ConditionalFactory.
        return with(scope) { ptid.a() }
    }
}
