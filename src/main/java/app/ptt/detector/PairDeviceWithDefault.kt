package app.ptt.detector

/**
 * ModeOn on StateDetecting: move to ModeOff with PressShort.
 */
class PairDeviceWithDefault(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOn, PttDetectorViewModel.DetectorState.StateDetecting) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOn,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): Any {
        // Neither argument is read; the result is always ModeOff with PressShort.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.PressType2.PressShort)
    }
}
