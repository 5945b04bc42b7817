/*
 * Picks one of two transitions for a MediaSessionDetectedEvent arriving in ServiceStartInput,
 * based on the event button's type and press type. RegisterPressHandlers registers an instance
 * with builder.on, and the transition is built through the builder given at construction.
 */
package app.ptt.detector

import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType

/**
 * ServiceStartInput on MediaSessionDetectedEvent: a fast-switch volume button moves to
 * BluetoothDisabledInput with OutputMediaSessionPress, any other button moves to
 * ServiceStopInput with OutputBluetoothStop.
 */
class MapButtonPressToAction(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStartInput>) :
    (PttDetectorViewModel.DetectorInput.ServiceStartInput, PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStartInput,
        media: PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent
    ): InputTransition {
        // Both conditions must hold: a VOLUME button with any other press type, or a FAST_SWITCH
        // press on another button type, goes to the else branch.
        return when {
            (media.button.mediaButtonType == MediaButtonType.VOLUME &&
                media.button.pressType == PressType.FAST_SWITCH) -> {
                with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.BluetoothDisabledInput, PttDetectorViewModel.DetectorOutput.OutputMediaSessionPress(media.button)) }
            }
            else -> with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.ServiceStopInput, PttDetectorViewModel.DetectorOutput.OutputBluetoothStop) }
        }
    }
}
