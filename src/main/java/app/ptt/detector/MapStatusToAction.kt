package app.ptt.detector

/**
 * ServiceStopInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapStatusToAction(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.ServiceStopInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStopInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): Any {
        // Same fixed result as the other ScreenOffEvent handlers: always PermissionGrantedInput
        // with no output, whatever the arguments hold.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone)
    }
}
