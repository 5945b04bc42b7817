/*
 * Handles StateStarted in ModeOff without changing mode; RegisterDeviceCommands registers it.
 */
package app.ptt.detector

/**
 * ModeOff on StateStarted: stay in the same state with PressLong.
 */
class PairDeviceWithCommand(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateStarted) -> ModeTransition {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateStarted
    ): ModeTransition {
        // Passing the receiver as the target keeps the current state while still emitting the
        // PressLong side effect.
        return with(builder) { mediaType.transitionTo(mediaType, PttDetectorViewModel.ModeSideEffect.PressLong) }
    }
}
