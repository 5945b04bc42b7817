package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * PermissionGrantedInput on MediaSessionDetectedEvent: after "repeat with the screen off" the
 * screen went off and the volume key was pressed again; the button is saved as the media session
 * reported it (a hold longer than 200 ms is PTT), as VolumeKeyDetectedReducer does with the screen on.
 */
class ScreenOffVolumeKeyHandler(private val builder: InputBuilder<DetectorInput.PermissionGrantedInput>) :
    (DetectorInput.PermissionGrantedInput, ButtonEvent.MediaSessionDetectedEvent) -> InputTransition {
    override fun invoke(state: DetectorInput.PermissionGrantedInput, event: ButtonEvent.MediaSessionDetectedEvent): InputTransition =
        with(builder) { state.transitionTo(DetectorInput.BluetoothDisabledInput, DetectorOutput.OutputMediaSessionPress(event.button)) }
}
