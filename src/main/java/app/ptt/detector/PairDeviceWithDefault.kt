/*
 * Handles StateDetecting in ModeOn; RegisterButtonHandlers registers it, and ModeOff's own
 * StateDetecting handler, PairDeviceWithStatus, then keeps ModeOff with the same PressShort.
 */
package app.ptt.detector

/**
 * ModeOn on StateDetecting: move to ModeOff with PressShort.
 */
class PairDeviceWithDefault(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOn>) :
    (PttDetectorViewModel.ModeInput.ModeOn, PttDetectorViewModel.DetectorState.StateDetecting) -> ModeTransition {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOn,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): ModeTransition {
        // The StateDetecting value itself is not read.
        return with(builder) { state.transitionTo(PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.ModeSideEffect.PressShort) }
    }
}
