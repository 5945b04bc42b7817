package app.ptt.detector

/**
 * ScreenOffInput on MediaSessionPressEvent: move to BluetoothDisabledInput with
 * OutputMediaSessionDetected for the pressed button.
 */
class MapFastSwitchAction(private val builder: a.j.a_2.b.a_3) :
    (PttDetectorViewModel.DetectorInput.ScreenOffInput, PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent) -> Any {

    override fun invoke(
        state: PttDetectorViewModel.DetectorInput.ScreenOffInput,
        event: PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent
    ): Any {
        // The pressed button from the event passes into OutputMediaSessionDetected; the
        // ScreenOffInput state itself is never read.
        return a.j.a_2.a_3.a_4.a_5(PttDetectorViewModel.DetectorInput.BluetoothDisabledInput, PttDetectorViewModel.DetectorOutput.OutputMediaSessionDetected(event.button))
    }
}
