/*
 * Handles ScreenOffEvent in ScreenOffInput; RegisterPressMappings registers it, and it yields the
 * same target and output that MapMediaTypeToStatus and MapStatusToAction yield from their own
 * states.
 */
package app.ptt.detector

/**
 * ScreenOffInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapPressToStatus(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.ScreenOffInput>) :
    (PttDetectorViewModel.DetectorInput.ScreenOffInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ScreenOffInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): InputTransition {
        // The event is not read, so any ScreenOffEvent gives this result.
        return with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone) }
    }
}
