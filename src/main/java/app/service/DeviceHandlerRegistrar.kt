/*
 * Registers the two transitions out of CoordinatorState: CallEvent goes to ConnectionStateHandler
 * and PhoneBusyEvent goes to DeviceStateHandler. Both handlers get this same registry, so their
 * transitionTo calls build states from it.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

object DeviceHandlerRegistrar : (ServiceStateBuilder<IntercomService.SessionState.CoordinatorState>) -> Unit {
    override fun invoke(registry: ServiceStateBuilder<IntercomService.SessionState.CoordinatorState>) {
        // Transitions leaving the coordinator state, keyed by event class
        val connectionHandler = ConnectionStateHandler(registry)
        registry.on<IntercomService.ServiceEvent.CallEvent>(connectionHandler)
        val deviceHandler = DeviceStateHandler(registry)
        registry.on<IntercomService.ServiceEvent.PhoneBusyEvent>(deviceHandler)
    }
}
