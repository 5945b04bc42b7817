package app.ptt.detector

/**
 * ModeOff on StateStopped: move to ModeOn without a side effect.
 */
class PairDeviceWithDefaultCommand(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateStopped) -> Any {

    /**
     * Unlike its siblings, the result goes through the builder, with the current ModeOff as source
     * and ModeOn as target.
     */
    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateStopped
    ): Any {
        // Default-argument form: the side effect is left at its default
        return a.j.a_2.b.a_3.a(builder, state, PttDetectorViewModel.ModeInput.ModeOn, null, 2)
    }
}
