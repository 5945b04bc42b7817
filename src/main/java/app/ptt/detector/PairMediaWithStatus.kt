/*
 * Handles StateDetected in ModeBluetooth while keeping that mode; together with
 * PairDeviceWithHandler it makes ModeBluetooth emit PressTriple for both StateDetected and
 * StateDetecting.
 */
package app.ptt.detector

/**
 * ModeBluetooth on StateDetected: stay in the same state with PressTriple.
 */
class PairMediaWithStatus(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeBluetooth>) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateDetected) -> ModeTransition {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateDetected
    ): ModeTransition {
        // Self-transition: the receiver is also the target.
        return with(builder) { mediaType.transitionTo(mediaType, PttDetectorViewModel.ModeSideEffect.PressTriple) }
    }
}
