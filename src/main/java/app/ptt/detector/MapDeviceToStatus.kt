package app.ptt.detector

/**
 * ModeOn on StateIdle: move to ModeMediaSession with PressNone.
 */
class MapDeviceToStatus(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOn, PttDetectorViewModel.DetectorState.StateIdle) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOn,
        event: PttDetectorViewModel.DetectorState.StateIdle
    ): Any {
        // Fixed result: ModeMediaSession with PressNone, whatever ModeOn and StateIdle values are
        // passed in.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.ModeInput.ModeMediaSession, PttDetectorViewModel.PressType2.PressNone)
    }
}
