/*
 * Handles a CallEvent in CoordinatorState by returning the session to InitialState, which drops
 * the coordinator. It passes no second argument to transitionTo. DeviceHandlerRegistrar registers
 * it.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

class ConnectionStateHandler(private val registry: ServiceStateBuilder<IntercomService.SessionState.CoordinatorState>): (IntercomService.SessionState.CoordinatorState, IntercomService.ServiceEvent.CallEvent) -> ServiceTransition {
    override fun invoke(state: IntercomService.SessionState.CoordinatorState, event: IntercomService.ServiceEvent.CallEvent) = with(registry) {
        state.transitionTo(IntercomService.SessionState.InitialState)
    }
}
