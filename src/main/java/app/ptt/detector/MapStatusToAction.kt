/*
 * Handles ScreenOffEvent in ServiceStopInput, the state MapButtonPressToAction's else branch leads
 * to; RegisterStatusHandlers registers it as the only handler it adds.
 */
package app.ptt.detector

/**
 * ServiceStopInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapStatusToAction(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStopInput>) :
    (PttDetectorViewModel.DetectorInput.ServiceStopInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStopInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): InputTransition {
        // The event's contents are not read; only its type selected this handler.
        return with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone) }
    }
}
