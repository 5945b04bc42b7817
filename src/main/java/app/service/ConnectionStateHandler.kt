package app.service

import com.dalvira.intercom.service.IntercomService

class ConnectionStateHandler(private val registry: a.j.a_2.b.a_3): (IntercomService.ServiceState.CoordinatorState, IntercomService.ServiceEvent.CallEvent) -> a.j.a_2.a_3.a_4.a_5<IntercomService.ServiceState, IntercomService.PlaybackEvent> {
    override fun invoke(state: IntercomService.ServiceState.CoordinatorState, event: IntercomService.ServiceEvent.CallEvent) = with(registry) {
        // A CallEvent drops the current coordinator and returns to InitialState; the event's
        // contents are unused.
        state.a(IntercomService.ServiceState.InitialState)
    }
}
