/*
 * Registers four transitions out of DetectionState.Waiting, each keyed by its event class:
 * StartSecondary, Proceed, StartPrimary and Cancel, with ActionBinder handling the last.
 */
package app.ptt.detector

import a.j.a_2.b.a_3
import a.j.a_2.c
import a.j.b
import machine.DetectionEvent
import machine.DetectionState

// Transitions out of DetectionState.Waiting.
object RegistrationModule : (a_3<DetectionState.Waiting>) -> Unit {
    /**
     * Every handler receives the same scope p. Each key is made by c.a from the event class, and
     * each handler is wrapped by b.
     */
    override operator fun invoke(p: a_3<DetectionState.Waiting>) {
        val pairMediaWithStatus = PairMediaWithStatus(p)
        p.a.c.put(c.a(DetectionEvent.StartSecondary::class.java), b(pairMediaWithStatus))
        val pairDeviceWithHandler = PairDeviceWithHandler(p)
        p.a.c.put(c.a(DetectionEvent.Proceed::class.java), b(pairDeviceWithHandler))
        val pairMediaWithAction = PairMediaWithAction(p)
        p.a.c.put(c.a(DetectionEvent.StartPrimary::class.java), b(pairMediaWithAction))
        val actionBinder = ActionBinder(p)
        p.a.c.put(c.a(DetectionEvent.Cancel::class.java), b(actionBinder))
    }

}
