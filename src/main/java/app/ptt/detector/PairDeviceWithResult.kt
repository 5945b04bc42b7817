/*
 * Handles StateCleared in ModeOff; RegisterDeviceCommands registers it, and it is the only handler
 * there that moves ModeOff to ModeBluetooth.
 */
package app.ptt.detector

/**
 * ModeOff on StateCleared: move to ModeBluetooth with PressDouble.
 */
class PairDeviceWithResult(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateCleared) -> ModeTransition {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateCleared
    ): ModeTransition {
        // The StateCleared value is not read.
        return with(builder) { state.transitionTo(PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.ModeSideEffect.PressDouble) }
    }
}
