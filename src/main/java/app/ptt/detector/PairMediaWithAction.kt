package app.ptt.detector

/**
 * ModeBluetooth on StateMediaSession: move to ModeMediaSession with PressNone.
 */
class PairMediaWithAction(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateMediaSession) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateMediaSession
    ): Any {
        // Leaves ModeBluetooth for ModeMediaSession with PressNone, the same target
        // MapDeviceToStatus gives ModeOn on StateIdle.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.ModeInput.ModeMediaSession, PttDetectorViewModel.PressType2.PressNone)
    }
}
