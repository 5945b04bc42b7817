package app.service

import com.dalvira.intercom.service.IntercomService

object StateMapperRegistrar : (ServiceStateBuilder<IntercomService.SessionState.PhoneCallState>) -> Unit {
    override fun invoke(registry: ServiceStateBuilder<IntercomService.SessionState.PhoneCallState>) {
        // Transition leaving the phone call state, keyed by event class
        val mapper = StateMapper(registry)
        // One handler covers both outcomes; StateMapper chooses the target state.
        registry.on<IntercomService.ServiceEvent.PhoneIdleEvent>(mapper)
    }
}
