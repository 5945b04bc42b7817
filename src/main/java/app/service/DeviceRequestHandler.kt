package app.service

import com.dalvira.intercom.service.IntercomService

class DeviceRequestHandler(private val registry: a.j.a_2.b.a_3): (IntercomService.ServiceState.InitialState, IntercomService.ServiceEvent.PhoneBusyEvent) -> a.j.a_2.a_3.a_4.a_5<IntercomService.ServiceState, IntercomService.PlaybackEvent> {
    override fun invoke(state: IntercomService.ServiceState.InitialState, event: IntercomService.ServiceEvent.PhoneBusyEvent) =
        with(registry) {
            // InitialState holds no coordinator to keep; PlaybackStopped is passed, which
            // ServiceStateListener answers by disposing the audio system.
            state.a(
                IntercomService.ServiceState.PhoneCallState(q.b.a.a_2.a_3),
                IntercomService.PlaybackEvent.PlaybackStopped
            )
        }
}
