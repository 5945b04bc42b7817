/*
 * Handles ScreenOffEvent in ServiceStartInput; RegisterPressHandlers registers it beside
 * MapButtonPressToAction on the same ServiceStartInput builder.
 */
package app.ptt.detector

/**
 * ServiceStartInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapMediaTypeToStatus(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStartInput>) :
    (PttDetectorViewModel.DetectorInput.ServiceStartInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStartInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): InputTransition {
        // OutputNone is passed explicitly instead of leaving the side effect at its default, as
        // MapStatusDefault does.
        return with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone) }
    }
}
