/*
 * Handles StateDetecting in ModeOff and keeps ModeOff, so repeated StateDetecting events each emit
 * PressShort again without leaving the mode.
 */
package app.ptt.detector

/**
 * ModeOff on StateDetecting: stay in the same state with PressShort.
 */
class PairDeviceWithStatus(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateDetecting) -> ModeTransition {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): ModeTransition {
        // The target equals the receiver, which makes this a self-transition.
        return with(builder) { mediaType.transitionTo(mediaType, PttDetectorViewModel.ModeSideEffect.PressShort) }
    }
}
