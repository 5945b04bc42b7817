/*
 * Handles StateDetecting in ModeBluetooth while keeping the mode, in the same way
 * PairMediaWithStatus handles StateDetected.
 */
package app.ptt.detector

/**
 * ModeBluetooth on StateDetecting: stay in the same state with PressTriple.
 */
class PairDeviceWithHandler(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeBluetooth>) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateDetecting) -> ModeTransition {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): ModeTransition {
        // Using the receiver as the target makes this a self-transition that still emits
        // PressTriple.
        return with(builder) { mediaType.transitionTo(mediaType, PttDetectorViewModel.ModeSideEffect.PressTriple) }
    }
}
