package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.ScreenOffInput] on a [ButtonEvent.NoneEvent].
 */
internal class ResetReducer(private val store: InputBuilder<DetectorInput.ScreenOnInput>
                           ) : (DetectorInput.ScreenOnInput, ButtonEvent.NoneEvent) -> InputTransition
{
    /**
     * Runs this reducer.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, event: ButtonEvent.NoneEvent)
    = with(store) { input.transitionTo(DetectorInput.ScreenOffInput) }
}
