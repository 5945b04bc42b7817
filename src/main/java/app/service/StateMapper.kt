package app.service

import com.dalvira.intercom.service.IntercomService

internal class StateMapper(private val registry: a.j.a_2.b.a_3): (
    IntercomService.ServiceState.PhoneCallState, IntercomService.ServiceEvent.PhoneIdleEvent) -> a.j.a_2.a_3.a_4.a_5<IntercomService.ServiceState, IntercomService.PlaybackEvent> {
    /**
     * Restores the coordinator saved by DeviceStateHandler when previousCoordinator.b() is false;
     * otherwise falls back to InitialState.
     */
    override fun invoke(
        state: IntercomService.ServiceState.PhoneCallState,
        event: IntercomService.ServiceEvent.PhoneIdleEvent
    ) = if (! state.previousCoordinator.b())
        with(registry) {
            state.a(
                IntercomService.ServiceState.CoordinatorState(state.previousCoordinator.a()),
                IntercomService.PlaybackEvent.PlaybackStarted
            )
        }
    else with(registry) {
        // Both branches pass PlaybackStarted, so the listener recreates the audio system whichever
        // state follows.
        state.a(
            IntercomService.ServiceState.InitialState,
            IntercomService.PlaybackEvent.PlaybackStarted
        )
    }
}
