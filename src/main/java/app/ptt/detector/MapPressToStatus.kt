package app.ptt.detector

/**
 * ScreenOffInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapPressToStatus(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.ScreenOffInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ScreenOffInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): Any {
        // A screen-off while already in ScreenOffInput still returns to PermissionGrantedInput,
        // matching the other ScreenOffEvent handlers, with no output.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone)
    }
}
