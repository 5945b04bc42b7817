/*
 * Registers handlers from ScanState.Scanning for Next, Input and Interrupt. It keeps the view
 * model so that the Interrupt handler can read its settings.
 */
package app.ptt.detector

import a.j.a_2.b.a_3
import a.j.a_2.c
import a.j.b
import machine.ScanEvent
import machine.ScanState

// Transitions out of ScanState.Scanning.
internal class ViewModelBinder(val owner: PttDetectorViewModel) : (a_3<ScanState.Scanning>) -> Unit {
    override operator fun invoke(p: a_3<ScanState.Scanning>) {
        val serviceFactory = ServiceFactory(p)
        p.a.c.put(c.a(ScanEvent.Next::class.java), b(serviceFactory))
        val wrapperFactory = WrapperFactory(p)
        p.a.c.put(c.a(ScanEvent.Input::class.java), b(wrapperFactory))
        // Passing this lets ConditionalFactory read owner.pauseOnInterrupt each time an interrupt
        // is handled, rather than once at registration.
        val conditionalFactory = ConditionalFactory(this, p)
        p.a.c.put(c.a(ScanEvent.Interrupt::class.java), b(conditionalFactory))
    }
}
