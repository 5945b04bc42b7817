package app.ptt.detector

import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType

/**
 * ServiceStartInput on MediaSessionDetectedEvent: a fast-switch volume button moves to
 * BluetoothDisabledInput with OutputMediaSessionPress, any other button moves to
 * ServiceStopInput with OutputBluetoothStop.
 */
class MapButtonPressToAction(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.ServiceStartInput, PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStartInput,
        media: PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent
    ): Any {
        // Both checks must hold; a volume button with another press type, or a fast-switch
        // non-volume button, falls to else and stops.
        return when {
            (media.button.mediaButtonType == MediaButtonType.VOLUME &&
                media.button.pressType == PressType.FAST_SWITCH) -> {
                // The output carries the detected button unchanged.
                a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.BluetoothDisabledInput, PttDetectorViewModel.DetectorOutput.OutputMediaSessionPress(media.button))
            }
            else -> a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.ServiceStopInput, PttDetectorViewModel.DetectorOutput.OutputBluetoothStop)
        }
    }
}
