package app.ptt.detector

/**
 * ModeBluetooth on StateDetected: stay in the same state with PressTriple.
 */
class PairMediaWithStatus(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.DetectorState.StateDetected) -> Any {

    override fun invoke(
        mediaType: PttDetectorViewModel.ModeInput.ModeBluetooth,
        event: PttDetectorViewModel.DetectorState.StateDetected
    ): Any {
        // Keeps the incoming ModeBluetooth as the target and emits PressTriple; StateDetected is
        // not read.
        return a.j.a_2.a_3.a_4.a_5(mediaType, PttDetectorViewModel.PressType2.PressTriple)
    }
}
