package app.ptt.detector

/**
 * PermissionGrantedInput on ResetEvent: stay in the same state without a side effect.
 */
class MapStatusDefault(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.ButtonEvent.ResetEvent) -> Any {

    /**
     * A ResetEvent is absorbed: the current PermissionGrantedInput is handed back through the
     * builder rather than replaced.
     */
    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.PermissionGrantedInput,
        event: PttDetectorViewModel.ButtonEvent.ResetEvent
    ): Any {
        // Default-argument form: the side effect is left at its default
        return a.j.a_2.b.a_3.a(builder, state, null, 1)
    }
}
