/*
 * Handles StateMediaSession in ModeBluetooth, moving to ModeMediaSession, the same target
 * MapDeviceToStatus reaches from ModeOn, with the same PressNone side effect.
 */
package app.ptt.detector

/**
 * ModeBluetooth on StateMediaSession: move to ModeMediaSession with PressNone.
 */
class PairMediaWithAction(private val builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeBluetooth>) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateMediaSession) -> ModeTransition {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateMediaSession
    ): ModeTransition {
        // The event is not read; only its type selects this handler.
        return with(builder) { state.transitionTo(PttDetectorViewModel.ModeInput.ModeMediaSession, PttDetectorViewModel.ModeSideEffect.PressNone) }
    }
}
