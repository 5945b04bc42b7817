/*
 * Registers the transitions from DetectionState.Running; only Stop is put here, and PairFactory
 * answers it.
 */
package app.ptt.detector

import a.j.a_2.b.a_3
import a.j.a_2.c
import a.j.b
import machine.DetectionEvent
import machine.DetectionState

// Transitions out of DetectionState.Running.
object BindingRegistrar : (a_3<DetectionState.Running>) -> Unit {
    override operator fun invoke(p: a_3<DetectionState.Running>) {
        val pairFactory = PairFactory(p)
        // The key is made by c.a from the event class, and the handler is wrapped by b before the
        // put.
        p.a.c.put(c.a(DetectionEvent.Stop::class.java), b(pairFactory))
    }
}
