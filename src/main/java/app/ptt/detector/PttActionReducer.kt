/*
 * Picks where BluetoothButtonInput goes on a ResetEvent by reading the view model's screenOn
 * through the registrar's owner. It then has the store build a transition from the current input
 * to ScreenOnInput or to PermissionGrantedInput.
 */
package app.ptt.detector

import a.j.a_2.a_3.a_4.a_5
import a.j.a_2.b.a_3
import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * Leaves [DetectorInput.BluetoothButtonInput] on a [ButtonEvent.ResetEvent], depending on whether the screen is on.
 */
internal class PttActionReducer(private val owner: ActionRegistrar,
                                private val store: a_3
                                                                                                    ) : (DetectorInput.BluetoothButtonInput, ButtonEvent.ResetEvent) -> a_5<DetectorInput, DetectorOutput>
{
    /**
     * Picks the next state when a [ButtonEvent.ResetEvent] occurs.
     */
    override fun invoke(input: DetectorInput.BluetoothButtonInput, eventValue: ButtonEvent.ResetEvent)
    = when {
        // screenOn is read each time the event is handled, so the same ResetEvent leads to a
        // different state depending on the screen at that moment.
        owner.owner.viewModel.screenOn.a()  ->
            store.a(input, DetectorInput.ScreenOnInput)
        else                                ->
            store.a(input, DetectorInput.PermissionGrantedInput)
    }
}
