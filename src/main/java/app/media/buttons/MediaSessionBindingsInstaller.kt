package app.media.buttons

import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.MediaButtonState
import app.media.buttons.PttMediaSessionController.StateEffect
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine

/**
 * In Idle, every release is ignored and each press type leads to its own state.
 */
object MediaSessionBindingsInstaller : (StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.IdleState>) -> Unit
{
    override fun invoke(binder: StateMachine.GraphBuilder<MediaButtonState, MediaButtonEvent, StateEffect>.StateDefinitionBuilder<MediaButtonState.IdleState>)
    {
        with(binder) {

            on<MediaButtonEvent.ResetEvent> {
                // No side effect is given, so the resulting transition carries null.
                dontTransition()
            }

            on<MediaButtonEvent.PressEvent> { event ->

                val up = event.press.direction == MediaEventDetector.VolumeDirection.RELEASE

                // A volume press moves to TimeoutState stamped with the press time and VolumeButtonDownEffect.
                when {
                    // release: stay in IdleState
                    up   -> dontTransition()
                    // press: go to TimeoutState
                    else -> transitionTo(MediaButtonState.TimeoutState(event.timestamp), StateEffect.VolumeButtonDownEffect)
                }

            }

            on<MediaButtonEvent.TapEvent> { event ->

                val release = event.tap.action == MediaEventDetector.ButtonAction.RELEASE

                // A play press moves to PressState and requests StartRecordingEffect.
                when {
                    // release: stay in IdleState
                    release -> dontTransition()
                    // press: go to PressState
                    else    -> transitionTo(MediaButtonState.PressState, StateEffect.StartRecordingEffect)
                }

            }

            on<MediaButtonEvent.LongPressEvent> { event ->

                val press = event.longPress.action != MediaEventDetector.ButtonAction.RELEASE

                // Any action other than RELEASE counts as a press here; it moves to TapState with
                // CameraButtonDownEffect.
                when {
                    // release: stay in IdleState
                    !press  -> dontTransition()
                    // press: go to TapState
                    else -> transitionTo(MediaButtonState.TapState, StateEffect.CameraButtonDownEffect)
                }

            }

        }
    }
}
