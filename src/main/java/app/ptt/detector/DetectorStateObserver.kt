/*
 * Turns each side effect of the detector state machine into calls on the view model: the calls
 * reset or post the status message, hide the pressed indicator, vibrate, stop detection, save a
 * detected button, or feed ResetEvent into inputMachine. The output type alone picks the branch,
 * and the transition's states and event are not read. The observer keeps no state of its own and
 * reaches the view model through owner on every call, so it acts on whichever view model the owner
 * holds at that moment.
 */
package app.ptt.detector

import android.view.View
import com.torreren.R
import com.tinder.StateMachine

/**
 * A [Function1] that reacts to the side effect of a valid transition of the detector's state machine.
 *
 * @property owner the [ViewModelOwner] owning the [PttDetectorViewModel].
 */
internal class DetectorStateObserver(private val owner: ViewModelOwner) : (StateMachine.Transition<PttDetectorViewModel.DetectorInput, PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.DetectorOutput>) -> Unit
{
    /**
     * Called with each transition.
     */
    override fun invoke(state: StateMachine.Transition<PttDetectorViewModel.DetectorInput, PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.DetectorOutput>)
    {
        (state as? StateMachine.Transition.Valid)?.let {
            // Only valid transitions are handled; others are ignored. The output is cast, so a value
            // that is not a DetectorOutput throws ClassCastException, while null reaches the null
            // branch.
            @Suppress("NAME_SHADOWING")
            when (val output = it.sideEffect) {
                is PttDetectorViewModel.DetectorOutput.OutputNone               ->
                    owner.viewModel
                        .apply {
                            // OutputNone and OutputScreenOn run the same reset steps, and only
                            // this branch also vibrates.
                            resetMessage()
                            stopDetection()
                            // ResetEvent goes to inputMachine only after the message is reset and
                            // detection is stopped, so that machine is reset last.
                            inputMachine.transition(PttDetectorViewModel.ButtonEvent.ResetEvent)
                            vibrate()
                        }
                is PttDetectorViewModel.DetectorOutput.OutputScreenOn           ->
                    owner.viewModel
                        .apply {
                            resetMessage()
                            stopDetection()
                            inputMachine.transition(PttDetectorViewModel.ButtonEvent.ResetEvent)
                        }
                is PttDetectorViewModel.DetectorOutput.OutputStart              ->
                    owner.viewModel
                        .apply { vibrate() }
                is PttDetectorViewModel.DetectorOutput.OutputIdle               ->
                    owner.viewModel
                        .apply {
                            // Hides the pressed indicator and prompts the user to press a volume
                            // key.
                            buttonPressedVisible.postValue(View.INVISIBLE)
                            detectorMessage.postValue(context.getString(R.string.ptt_fragment_detector_detecting_volume_keys_message))
                            vibrate()
                        }
                is PttDetectorViewModel.DetectorOutput.OutputMediaSessionPress  ->
                    owner.viewModel
                        .apply {
                            buttonPressedVisible.postValue(View.INVISIBLE)
                            detectorMessage.postValue(context.getString(R.string.ptt_fragment_detector_volume_key_detected_message))
                            vibrate()
                            // The button is saved only after the indicator, message and vibration
                            // are handled.
                            saveButton(output.button)
                        }
                is PttDetectorViewModel.DetectorOutput.OutputBluetoothStop      ->
                    owner.viewModel
                        .apply {
                            buttonPressedVisible.postValue(View.INVISIBLE)
                            detectorMessage.postValue(context.getString(R.string.ptt_fragment_detector_detecting_volume_keys_repeat_with_screen_off_message))
                            vibrate()
                            // Detection stops after the prompt to repeat with the screen off has
                            // been posted.
                            stopDetection()
                        }
                is PttDetectorViewModel.DetectorOutput.OutputMediaSessionDetected ->
                    owner.viewModel
                        .apply {
                            // This branch saves the button and does nothing else: it changes no
                            // message or indicator and does not vibrate.
                            saveButton(output.button)
                        }
                is PttDetectorViewModel.DetectorOutput.OutputBluetoothDetected  ->
                    owner.viewModel
                        .apply {
                            val button = output.button
                            buttonPressedVisible.postValue(View.INVISIBLE)
                            // The button's name fills the format argument of the string. The
                            // button is not saved here; that happens on OutputBluetoothPress.
                            detectorMessage.postValue(context.getString(R.string.ptt_fragment_detector_bluetooth_le_detecting,
                                                                        button.name))
                            vibrate()
                        }
                is PttDetectorViewModel.DetectorOutput.OutputBluetoothPress     ->
                    owner.viewModel
                        .apply {
                            // Saves the button and vibrates without changing the message or the
                            // indicator.
                            saveButton(output.button)
                            vibrate()
                        }
                is PttDetectorViewModel.DetectorOutput.OutputClear              ->
                    owner.viewModel
                        .apply {
                            // Clears the message but, unlike OutputNone, neither stops detection
                            // nor resets inputMachine.
                            resetMessage()
                            vibrate()
                        }
                // A valid transition registered without a side effect arrives here as null and
                // does nothing.
                null                                                            ->
                    Unit
                // OutputStop has no reaction.
                else                                                            ->
                    Unit
            }
        }
    }
}
