/*
 * Handles MediaSessionPressEvent in ScreenOffInput; RegisterPressMappings registers it, and the
 * resulting output carries the event's button.
 */
package app.ptt.detector

/**
 * ScreenOffInput on MediaSessionPressEvent: move to BluetoothDisabledInput with
 * OutputMediaSessionDetected for the pressed button.
 */
class MapFastSwitchAction(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.ScreenOffInput>) :
    (PttDetectorViewModel.DetectorInput.ScreenOffInput, PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ScreenOffInput,
        event: PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent
    ): InputTransition {
        // event.button is passed on as is, with no check of its type or press type, unlike
        // MapButtonPressToAction.
        return with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.BluetoothDisabledInput, PttDetectorViewModel.DetectorOutput.OutputMediaSessionDetected(event.button)) }
    }
}
