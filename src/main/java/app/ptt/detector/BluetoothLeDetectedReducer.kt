package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.BluetoothEnabledInput] on a [ButtonEvent.BluetoothLeDetectedEvent].
 */
internal class BluetoothLeDetectedReducer(private val store: InputBuilder<DetectorInput.ScreenOnInput>
                                         ) : (DetectorInput.ScreenOnInput, ButtonEvent.BluetoothLeDetectedEvent) -> InputTransition
{
    /**
     * Performs the transition when the bluetooth low energy detected event occurs.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, eventValue: ButtonEvent.BluetoothLeDetectedEvent)
    = with(store) { input.transitionTo(DetectorInput.BluetoothEnabledInput,
        DetectorOutput.OutputBluetoothDetected(eventValue.button)
                                         ) }
}
