package app.service

import com.dalvira.intercom.service.IntercomService

object StateMapperRegistrar : (a.j.a_2.b.a_3) -> Unit {
    override fun invoke(registry: a.j.a_2.b.a_3) {
        // Transition leaving the phone call state, keyed by event class
        val mapper = StateMapper(registry)
        // One handler covers both outcomes; StateMapper chooses the target state.
        registry.a.c.put(a.j.a_2.c.a(IntercomService.ServiceEvent.PhoneIdleEvent::class.java), a.j.b(mapper))
    }
}
