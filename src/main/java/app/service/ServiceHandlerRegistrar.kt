package app.service

import com.dalvira.intercom.service.IntercomService

object ServiceHandlerRegistrar : (a.j.a_2.b.a_3) -> Unit {
    override fun invoke(registry: a.j.a_2.b.a_3) {
        // Transitions leaving the initial state, keyed by event class
        val connectionHandler = ConnectionRequestHandler(registry)
        // Each event class gets its own key, and each handler captures this registry for its
        // with-block.
        registry.a.c.put(a.j.a_2.c.a(IntercomService.ServiceEvent.CoordinatorFound::class.java), a.j.b(connectionHandler))
        val deviceHandler = DeviceRequestHandler(registry)
        registry.a.c.put(a.j.a_2.c.a(IntercomService.ServiceEvent.PhoneBusyEvent::class.java), a.j.b(deviceHandler))
    }
}
