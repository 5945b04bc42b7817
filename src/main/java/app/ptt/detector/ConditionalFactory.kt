/*
 * Chooses where ScanEvent.Interrupt leads from ScanState.Scanning, using a flag on the view model
 * that it reaches through ViewModelBinder.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class ConditionalFactory(
    private val owner: ViewModelBinder,
    private val scope: a_3<ScanState.Scanning>
) : (ScanState.Scanning, ScanEvent.Interrupt) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(event: ScanState.Scanning, action: ScanEvent.Interrupt): a_5<ScanState, ScanSideEffect> {
        // The flag is read on every interrupt, so a change to pauseOnInterrupt affects later
        // interrupts: true leads to Paused and false leads to Idle.
        return if (owner.owner.pauseOnInterrupt.get()) {
            with(scope) { event.a(ScanState.Paused) }
        } else {
            with(scope) { event.a(ScanState.Idle) }
        }
    }
}
