/*
 * Registers the transitions out of InitialState: OnCoordinatorFound goes to
 * ConnectionRequestHandler and PhoneBusyEvent goes to DeviceRequestHandler. DeviceHandlerRegistrar
 * also registers PhoneBusyEvent for CoordinatorState, so a busy phone is handled from either
 * state.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

object ServiceHandlerRegistrar : (ServiceStateBuilder<IntercomService.SessionState.InitialState>) -> Unit {
    override fun invoke(registry: ServiceStateBuilder<IntercomService.SessionState.InitialState>) {
        // Transitions leaving the initial state, keyed by event class
        val connectionHandler = ConnectionRequestHandler(registry)
        registry.on<IntercomService.ServiceEvent.OnCoordinatorFound>(connectionHandler)
        val deviceHandler = DeviceRequestHandler(registry)
        registry.on<IntercomService.ServiceEvent.PhoneBusyEvent>(deviceHandler)
    }
}
