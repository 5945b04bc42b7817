/*
 * Answers ScanEvent.Next in ScanState.Captured by moving to ScanState.Finished and emitting a
 * Deliver side effect.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import machine.ScanEvent
import machine.ScanSideEffect
import machine.ScanState

internal class CompositeFactory(private val scope: a_3<ScanState.Captured>) :
    (ScanState.Captured, ScanEvent.Next) -> a_5<ScanState, ScanSideEffect> {
    override operator fun invoke(payload: ScanState.Captured, deviceCombination: ScanEvent.Next): a_5<ScanState, ScanSideEffect> {
        val target = ScanState.Finished
        // Hands on the payload of the input captured earlier.
        val sideEffect = ScanSideEffect.Deliver(payload.event.payload)
        // Example: Scanning plus Input x becomes Captured(x) in WrapperFactory, and a following
        // Next yields Finished with Deliver(x.payload). The Next event itself is not read.
        return a_5(target, sideEffect)
    }
}
