/*
 * Builds an unconditional transition for the mode machine, whose states are ModeInput values and
 * whose events are DetectorState values.
 */
package app.ptt.detector

/**
 * ModeOn on StateIdle: move to ModeMediaSession with PressNone.
 */
class MapDeviceToStatus(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOn>) :
    (PttDetectorViewModel.ModeInput.ModeOn, PttDetectorViewModel.DetectorState.StateIdle) -> ModeTransition {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOn,
        event: PttDetectorViewModel.DetectorState.StateIdle
    ): ModeTransition {
        // The StateIdle value is not read; only its type, matched in RegisterButtonHandlers,
        // selects this handler.
        return with(builder) { state.transitionTo(PttDetectorViewModel.ModeInput.ModeMediaSession, PttDetectorViewModel.ModeSideEffect.PressNone) }
    }
}
