package app.service

import com.dalvira.intercom.service.IntercomService

class ConnectionRequestHandler(private val registry: a.j.a_2.b.a_3): (IntercomService.ServiceState.InitialState, IntercomService.ServiceEvent.CoordinatorFound) -> a.j.a_2.a_3.a_4.a_5<IntercomService.ServiceState, IntercomService.PlaybackEvent> {
    override fun invoke(state: IntercomService.ServiceState.InitialState, event: IntercomService.ServiceEvent.CoordinatorFound) = with(registry) {
        // Builds CoordinatorState with a null coordinator; the CoordinatorFound event's contents
        // are not read.
        state.a(IntercomService.ServiceState.CoordinatorState(null))
    }
}
