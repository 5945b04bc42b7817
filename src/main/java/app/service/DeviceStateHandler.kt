/*
 * Handles PhoneBusyEvent in CoordinatorState by entering PhoneCallState with the current
 * coordinator wrapped in Option.Some. StateMapper unwraps it on PhoneIdleEvent to return to
 * CoordinatorState. Unlike DeviceRequestHandler, it passes no PlaybackStopped.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

class DeviceStateHandler(private val registry: ServiceStateBuilder<IntercomService.SessionState.CoordinatorState>): (IntercomService.SessionState.CoordinatorState, IntercomService.ServiceEvent.PhoneBusyEvent) -> ServiceTransition {
    override fun invoke(
        state: IntercomService.SessionState.CoordinatorState,
        event: IntercomService.ServiceEvent.PhoneBusyEvent
    ) = with(registry) {
        // Remember the current coordinator so it can be restored after the call
        state.transitionTo(IntercomService.SessionState.PhoneCallState(org.funktionale.option.Option.Some(state.coordinator)))
    }
}
