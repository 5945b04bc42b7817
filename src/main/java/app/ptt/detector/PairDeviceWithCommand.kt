package app.ptt.detector

/**
 * ModeOff on StateStarted: stay in the same state with PressLong.
 */
class PairDeviceWithCommand(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateStarted) -> Any {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateStarted
    ): Any {
        // The incoming ModeOff is reused as the target, so the mode does not change; PressLong is
        // emitted.
        return a.j.a_2.a_3.a_4.a_5(mediaType, PttDetectorViewModel.PressType2.PressLong)
    }
}
