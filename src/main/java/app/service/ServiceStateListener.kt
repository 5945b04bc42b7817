package app.service

import com.dalvira.intercom.service.IntercomService
import com.tinder.StateMachine

internal class ServiceStateListener(private val outer: IntercomService) : (StateMachine.Transition<*, *, *>) -> Unit {

    override fun invoke(state: StateMachine.Transition<*, *, *>) {
        (state as? StateMachine.Transition.Valid)?.also {
            when (it.sideEffect) {
                is IntercomService.PlaybackEvent.PlaybackStarted -> outer.createAudioSystem()
                is IntercomService.PlaybackEvent.PlaybackStopped -> outer.disposeAudioSystem()
            }
        }
    }
}
