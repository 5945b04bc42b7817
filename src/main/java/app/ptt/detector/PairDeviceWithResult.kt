package app.ptt.detector

/**
 * ModeOff on StateCleared: move to ModeBluetooth with PressDouble.
 */
class PairDeviceWithResult(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.ModeInput.ModeOff, PttDetectorViewModel.DetectorState.StateCleared) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.ModeInput.ModeOff,
        event: PttDetectorViewModel.DetectorState.StateCleared
    ): Any {
        // Fixed result: StateCleared under ModeOff always leads to ModeBluetooth with PressDouble;
        // neither argument is read.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.ModeInput.ModeBluetooth, PttDetectorViewModel.PressType2.PressDouble)
    }
}
