/*
 * Handles PhoneBusyEvent in InitialState by entering PhoneCallState with Option.None, because
 * there is no coordinator to restore. It also passes PlaybackStopped, which ServiceStateListener
 * turns into disposeAudioSystem. On PhoneIdleEvent, StateMapper sees None and goes back to
 * InitialState.
 */
package app.service

import com.dalvira.intercom.service.IntercomService

class DeviceRequestHandler(private val registry: ServiceStateBuilder<IntercomService.SessionState.InitialState>): (IntercomService.SessionState.InitialState, IntercomService.ServiceEvent.PhoneBusyEvent) -> ServiceTransition {
    override fun invoke(state: IntercomService.SessionState.InitialState, event: IntercomService.ServiceEvent.PhoneBusyEvent) =
        with(registry) {
            state.transitionTo(
                IntercomService.SessionState.PhoneCallState(org.funktionale.option.Option.None),
                IntercomService.PlaybackEvent.PlaybackStopped
            )
        }
}
