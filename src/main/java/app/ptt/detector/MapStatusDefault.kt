package app.ptt.detector

/**
 * PermissionGrantedInput on ResetEvent: stay in the same state without a side effect.
 */
class MapStatusDefault(private val builder: InputBuilder<PttDetectorViewModel.DetectorInput.PermissionGrantedInput>) :
    (PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.ButtonEvent.ResetEvent) -> InputTransition {

    /**
     * A ResetEvent is absorbed: the current PermissionGrantedInput is handed back through the
     * builder rather than replaced.
     */
    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.PermissionGrantedInput,
        event: PttDetectorViewModel.ButtonEvent.ResetEvent
    ): InputTransition {
        // Default-argument form: the side effect is left at its default
        return with(builder) { state.dontTransition() }
    }
}
