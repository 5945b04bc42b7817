package app.ptt.detector

/**
 * ServiceStartInput on ScreenOffEvent: move to PermissionGrantedInput with OutputNone.
 */
class MapMediaTypeToStatus(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.ServiceStartInput, PttDetectorViewModel.ButtonEvent.ScreenOffEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ServiceStartInput,
        event: PttDetectorViewModel.ButtonEvent.ScreenOffEvent
    ): Any {
        // Neither argument is read, so every ScreenOffEvent in ServiceStartInput yields the same
        // fixed target and output.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.PermissionGrantedInput, PttDetectorViewModel.DetectorOutput.OutputNone)
    }
}
