package app.service

import com.dalvira.intercom.service.IntercomService

class DeviceStateHandler(private val registry: a.j.a_2.b.a_3): (IntercomService.ServiceState.CoordinatorState, IntercomService.ServiceEvent.PhoneBusyEvent) -> a.j.a_2.a_3.a_4.a_5<IntercomService.ServiceState, IntercomService.PlaybackEvent> {
    /**
     * Unlike DeviceRequestHandler, only the new state is passed here, with no PlaybackStopped
     * alongside it.
     */
    override fun invoke(
        state: IntercomService.ServiceState.CoordinatorState,
        event: IntercomService.ServiceEvent.PhoneBusyEvent
    ) = with(registry) {
        // Remember the current coordinator so it can be restored after the call
        state.a(IntercomService.ServiceState.PhoneCallState(q.b.a.a_2.b(state.coordinator)))
    }
}
