package app.service

import com.dalvira.intercom.service.IntercomService

internal class ServiceStateListener(private val outer: StateMachineSetup) : (a.j.a_2.d) -> Unit {

    override fun invoke(state: a.j.a_2.d) {
        (state as? a.j.a_2.d.b)?.let {
            when (it.d) {
                is IntercomService.PlaybackEvent.PlaybackStarted -> IntercomService.createAudioSystemFor(outer.`this$0`)
                is IntercomService.PlaybackEvent.PlaybackStopped -> IntercomService.disposeAudioSystemFor(outer.`this$0`)
            }
        }
    }
}
