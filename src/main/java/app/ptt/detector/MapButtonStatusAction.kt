/*
 * Handles ScreenOnEvent in PermissionGrantedInput by building an unconditional transition; the
 * event's contents are never read.
 */
package app.ptt.detector

/**
 * PermissionGrantedInput on ScreenOnEvent: move to ScreenOnInput with OutputScreenOn.
 */
class MapButtonStatusAction(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.PermissionGrantedInput>) :
    (PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.ButtonEvent.ScreenOnEvent) -> InputTransition {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.PermissionGrantedInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOnEvent
    ): InputTransition {
        // transitionTo is called inside with(builder) because it is resolved as an extension on
        // the state within the builder's scope.
        return with(builder) { state.transitionTo(PttDetectorViewModel.DetectorInput.ScreenOnInput, PttDetectorViewModel.DetectorOutput.OutputScreenOn) }
    }
}
