package app.service

import com.dalvira.intercom.service.IntercomService

object DeviceHandlerRegistrar : (a.j.a_2.b.a_3) -> Unit {
    override fun invoke(registry: a.j.a_2.b.a_3) {
        // Transitions leaving the coordinator state, keyed by event class
        val connectionHandler = ConnectionStateHandler(registry)
        registry.a.c.put(a.j.a_2.c.a(IntercomService.ServiceEvent.CallEvent::class.java), a.j.b(connectionHandler))
        // PhoneBusyEvent is also keyed in ServiceHandlerRegistrar; that handler leaves
        // InitialState, this one leaves CoordinatorState.
        val deviceHandler = DeviceStateHandler(registry)
        registry.a.c.put(a.j.a_2.c.a(IntercomService.ServiceEvent.PhoneBusyEvent::class.java), a.j.b(deviceHandler))
    }
}
