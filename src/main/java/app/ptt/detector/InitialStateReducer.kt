package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.ServiceStartInput] on a [ButtonEvent.MediaSessionStopEvent].
 */
internal class InitialStateReducer(private val store: a_3
                                  ) : (DetectorInput.ScreenOnInput, ButtonEvent.MediaSessionStopEvent) -> a_5<DetectorInput, DetectorOutput>
{
    /**
     * Runs this reducer.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, eventValue: ButtonEvent.MediaSessionStopEvent)
    = store.a(
        input,
        DetectorInput.ServiceStartInput,
        DetectorOutput.OutputIdle)
}
