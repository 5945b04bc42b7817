/*
 * Reacts to state-machine transitions by building the audio system on PlaybackStarted and
 * disposing it on PlaybackStopped. The safe cast skips invalid transitions, and any other side
 * effect, or none, matches no branch.
 */
package app.service

import com.dalvira.intercom.service.IntercomService
import com.tinder.StateMachine

internal class ServiceStateListener(private val service: IntercomService) : (StateMachine.Transition<*, *, *>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<*, *, *>) {
        (transition as? StateMachine.Transition.Valid)?.also {
            when (it.sideEffect) {
                is IntercomService.PlaybackEvent.PlaybackStarted -> service.createAudioSystem()
                is IntercomService.PlaybackEvent.PlaybackStopped -> service.disposeAudioSystem()
            }
        }
    }
}
