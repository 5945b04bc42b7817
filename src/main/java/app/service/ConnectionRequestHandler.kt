/*
 * Handles OnCoordinatorFound while the session is in InitialState by moving it to
 * CoordinatorState. ServiceHandlerRegistrar registers it, and the new state is built through the
 * registry's transitionTo inside with(registry).
 */
package app.service

import com.dalvira.intercom.service.IntercomService

class ConnectionRequestHandler(private val registry: ServiceStateBuilder<IntercomService.SessionState.InitialState>): (IntercomService.SessionState.InitialState, IntercomService.ServiceEvent.OnCoordinatorFound) -> ServiceTransition {
    override fun invoke(state: IntercomService.SessionState.InitialState, event: IntercomService.ServiceEvent.OnCoordinatorFound) = with(registry) {
        // Builds CoordinatorState with the coordinator the event found.
        state.transitionTo(IntercomService.SessionState.CoordinatorState(event.coordinator))
    }
}
