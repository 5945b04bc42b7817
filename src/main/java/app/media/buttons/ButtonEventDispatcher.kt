/*
 * Turns each state machine transition into PTT output for the media session controller. Only valid
 * transitions are acted on, and the side effect selects a volume, play or camera button. A down
 * effect arms the owner's key release timeout and publishes a PttButtonDown on the owner's audio
 * event relay. The matching up effect cancels that timeout and publishes a PttButtonUp. A
 * confirm-release effect only cancels the timeout and sends nothing.
 */
package app.media.buttons

import app.extensions.send
import app.extensions.stream
import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.PttButtonEvent
import app.media.buttons.PttMediaSessionController.StateEffect
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.tinder.StateMachine

/**
 * Handles the side effect of each valid transition: starts or cancels the key release
 * timeout and emits the matching PTT button event.
 */
class ButtonEventDispatcher(
    private val owner: PttMediaSessionController,
) : (StateMachine.Transition<MediaButtonState, MediaButtonEvent, StateEffect>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<MediaButtonState, MediaButtonEvent, StateEffect>) {
        (transition as? StateMachine.Transition.Valid<MediaButtonState, MediaButtonEvent, StateEffect>)?.apply {
            // A transition with no side effect, as from dontTransition or a bare transitionTo, has
            // a null sideEffect and falls into the else branch, doing nothing.
            when (val effect = sideEffect) {
                is StateEffect.VolumeButtonDownEffect -> {
                    PttMediaSessionController.initKeyReleaseTimeout(owner)
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonDown(
                        PttButton.MediaSessionPttButton(MediaButtonType.VOLUME)
                    ))
                }
                is StateEffect.VolumeButtonDetectedEffect -> {
                    PttMediaSessionController.cancelKeyReleaseTimeout(owner)
                    // A detected effect whose press type is null is still reported, as UNKNOWN.
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonUp(
                        PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, effect.pressType ?: PressType.UNKNOWN)
                    ))
                }
                is StateEffect.StartRecordingEffect -> {
                    PttMediaSessionController.initKeyReleaseTimeout(owner)
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonDown(
                        PttButton.MediaSessionPttButton(MediaButtonType.PLAY)
                    ))
                }
                is StateEffect.StopRecordingEffect -> {
                    PttMediaSessionController.cancelKeyReleaseTimeout(owner)
                    // Play and camera releases always report SWITCH; only the volume path carries
                    // a measured press type.
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonUp(
                        PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH)
                    ))
                }
                is StateEffect.CameraButtonDownEffect -> {
                    PttMediaSessionController.initKeyReleaseTimeout(owner)
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonDown(
                        PttButton.MediaSessionPttButton(MediaButtonType.CAMERA)
                    ))
                }
                is StateEffect.CameraButtonUpEffect -> {
                    PttMediaSessionController.cancelKeyReleaseTimeout(owner)
                    owner.audioEvents.stream.relay.send(PttButtonEvent.PttButtonUp(
                        PttButton.MediaSessionPttButton(MediaButtonType.CAMERA, PressType.SWITCH)
                    ))
                }
                is StateEffect.ConfirmReleaseEffect -> PttMediaSessionController.cancelKeyReleaseTimeout(owner)
                else -> Unit
            }
        }
    }


}
