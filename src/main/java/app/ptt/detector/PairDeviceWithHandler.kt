package app.ptt.detector

/**
 * ModeBluetooth on StateDetecting: stay in the same state with PressTriple.
 */
class PairDeviceWithHandler(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateDetecting) -> Any {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateDetecting
    ): Any {
        // Same result as PairMediaWithStatus: the incoming ModeBluetooth is kept and PressTriple
        // emitted, here on StateDetecting.
        return a.j.a_2.a_3.a_4.a_5(mediaType, PttDetectorViewModel.PressType2.PressTriple)
    }
}
