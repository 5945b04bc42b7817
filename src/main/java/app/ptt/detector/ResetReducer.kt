package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.ScreenOffInput] on a [ButtonEvent.NoneEvent].
 */
internal class ResetReducer(private val store: a_3
                           ) : (DetectorInput.ScreenOnInput, ButtonEvent.NoneEvent) -> a_5<DetectorInput, DetectorOutput>
{
    /**
     * Runs this reducer.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, event: ButtonEvent.NoneEvent)
    = store.a(input,
               DetectorInput.ScreenOffInput)
}
