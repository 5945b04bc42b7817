/*
 * Handles PhoneIdleEvent in PhoneCallState and ends the call state set up by DeviceStateHandler or
 * DeviceRequestHandler. Both branches pass PlaybackStarted, so ServiceStateListener rebuilds the
 * audio system whatever state follows. Only the target state depends on whether a coordinator was
 * saved.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

internal class StateMapper(private val registry: ServiceStateBuilder<IntercomService.SessionState.PhoneCallState>): (
    IntercomService.SessionState.PhoneCallState, IntercomService.ServiceEvent.PhoneIdleEvent) -> ServiceTransition {
    /**
     * Restores the coordinator saved by DeviceStateHandler when state.coordinator is not empty;
     * otherwise falls back to InitialState.
     */
    override fun invoke(
        state: IntercomService.SessionState.PhoneCallState,
        event: IntercomService.ServiceEvent.PhoneIdleEvent
    ) = if (! state.coordinator.isEmpty())
        /**
         * Example: Some(c), as stored by DeviceStateHandler, gives CoordinatorState(c).
         */
        with(registry) {
            state.transitionTo(
                IntercomService.SessionState.CoordinatorState(state.coordinator.orNull()),
                IntercomService.PlaybackEvent.PlaybackStarted
            )
        }
    else with(registry) {
        // Reached with None, which is what DeviceRequestHandler stores.
        state.transitionTo(
            IntercomService.SessionState.InitialState,
            IntercomService.PlaybackEvent.PlaybackStarted
        )
    }
}
