package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.BluetoothDisabledInput] on a [ButtonEvent.MediaSessionDetectedEvent].
 */
internal class VolumeKeyDetectedReducer(private val store: InputBuilder<DetectorInput.ScreenOnInput>
                                       ) : (DetectorInput.ScreenOnInput, ButtonEvent.MediaSessionDetectedEvent) -> InputTransition
{
    /**
     * Performs the transition when the detected event occurs.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, eventValue: ButtonEvent.MediaSessionDetectedEvent)
    = with(store) { input.transitionTo(DetectorInput.BluetoothDisabledInput,
        DetectorOutput.OutputMediaSessionPress(eventValue.button)
                                       ) }
}
