package app.ptt.detector

/**
 * ModeOff on StateDetecting: stay in the same state with PressShort.
 */
class PairDeviceWithStatus(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateDetecting) -> Any {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): Any {
        // The incoming ModeOff itself is the target, so the mode is unchanged; only PressShort is
        // emitted.
        return a.j.a_2.a_3.a_4.a_5(mediaType, PttDetectorViewModel.PressType2.PressShort)
    }
}
