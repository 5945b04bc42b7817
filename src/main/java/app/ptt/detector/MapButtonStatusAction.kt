package app.ptt.detector

/**
 * PermissionGrantedInput on ScreenOnEvent: move to ScreenOnInput with OutputScreenOn.
 */
class MapButtonStatusAction(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.ButtonEvent.ScreenOnEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.PermissionGrantedInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOnEvent
    ): Any {
        // The screen-on path leaves PermissionGrantedInput and emits OutputScreenOn; neither
        // argument's contents are read.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.ScreenOnInput, PttDetectorViewModel.DetectorOutput.OutputScreenOn)
    }
}
