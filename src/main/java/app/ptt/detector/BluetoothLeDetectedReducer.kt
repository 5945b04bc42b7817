package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Moves from [DetectorInput.ScreenOnInput] to [DetectorInput.BluetoothEnabledInput] on a [ButtonEvent.BluetoothLeDetectedEvent].
 */
internal class BluetoothLeDetectedReducer(private val store: a_3
                                         ) : (DetectorInput.ScreenOnInput, ButtonEvent.BluetoothLeDetectedEvent) -> a_5<DetectorInput, DetectorOutput>
{
    /**
     * Performs the transition when the bluetooth low energy detected event occurs.
     */
    override fun invoke(input: DetectorInput.ScreenOnInput, eventValue: ButtonEvent.BluetoothLeDetectedEvent)
    = store.a(
        input,
        DetectorInput.BluetoothEnabledInput,
        DetectorOutput.OutputBluetoothDetected(eventValue.button)
                                         )
}
