/*
 * Registers handlers from ScanState.Idle for Interrupt, Next and Begin, each under a key made by
 * c.a from the event class.
 */
package app.ptt.detector

import a.j.a_2.b.a_3
import a.j.a_2.c
import a.j.b
import machine.ScanEvent
import machine.ScanState

// Transitions out of ScanState.Idle.
object ViewModelModule : (a_3<ScanState.Idle>) -> Unit {
    override operator fun invoke(p: a_3<ScanState.Idle>) {
        val mapStatusDefault = MapStatusDefault(p)
        p.a.c.put(c.a(ScanEvent.Interrupt::class.java), b(mapStatusDefault))
        val mapButtonStatusAction = MapButtonStatusAction(p)
        p.a.c.put(c.a(ScanEvent.Next::class.java), b(mapButtonStatusAction))
        val stateFactory = StateFactory(p)
        // Of these handlers, StateFactory handles Begin and moves Idle to Scanning.
        p.a.c.put(c.a(ScanEvent.Begin::class.java), b(stateFactory))
    }
}
