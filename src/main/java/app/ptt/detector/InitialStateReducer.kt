package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.ServiceStartInput] on a [ButtonEvent.MediaSessionStopEvent].
 */
internal class InitialStateReducer(private val store: InputBuilder<DetectorInput.ScreenOnInput>
                                  ) : (DetectorInput.ScreenOnInput, ButtonEvent.MediaSessionStopEvent) -> InputTransition
{
    /**
     * Runs this reducer.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, eventValue: ButtonEvent.MediaSessionStopEvent)
    = with(store) { input.transitionTo(DetectorInput.ServiceStartInput,
        DetectorOutput.OutputIdle) }
}
