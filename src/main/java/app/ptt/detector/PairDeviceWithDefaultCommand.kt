package app.ptt.detector

/**
 * ModeOff on StateStopped: move to ModeOn without a side effect.
 */
class PairDeviceWithDefaultCommand(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateStopped) -> ModeTransition {

    /**
     * Unlike its siblings, the result goes through the builder, with the current ModeOff as source
     * and ModeOn as target.
     */
    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateStopped
    ): ModeTransition {
        // Default-argument form: the side effect is left at its default
        return with(builder) { state.transitionTo(PttDetectorViewModel.ModeInput.ModeOn) }
    }
}
