package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput

/**
 * BluetoothEnabledInput on BluetoothLePressEvent: the button being detected was released, so it is
 * saved; the detector then rests in BluetoothDisabledInput, as after a media button.
 */
class DeviceStatusHandler(private val builder: InputBuilder<DetectorInput.BluetoothEnabledInput>) :
    (DetectorInput.BluetoothEnabledInput, ButtonEvent.BluetoothLePressEvent) -> InputTransition {
    override fun invoke(state: DetectorInput.BluetoothEnabledInput, event: ButtonEvent.BluetoothLePressEvent): InputTransition =
        with(builder) { state.transitionTo(DetectorInput.BluetoothDisabledInput, DetectorOutput.OutputBluetoothPress(event.button)) }
}

/**
 * BluetoothEnabledInput on ClearEvent: the Bluetooth LE button was not released in time. The message
 * is cleared and detection starts over, in ScreenOnInput with the screen on, else in
 * PermissionGrantedInput until the screen is on again.
 */
class DeviceCommandHandler(
    private val registrar: RegisterDeviceHandlers,
    private val builder: InputBuilder<DetectorInput.BluetoothEnabledInput>
) : (DetectorInput.BluetoothEnabledInput, ButtonEvent.ClearEvent) -> InputTransition {
    override fun invoke(state: DetectorInput.BluetoothEnabledInput, event: ButtonEvent.ClearEvent): InputTransition =
        with(builder) {
            if (registrar.detector.viewModel.screenOn.value) {
                state.transitionTo(DetectorInput.ScreenOnInput, DetectorOutput.OutputClear)
            } else {
                state.transitionTo(DetectorInput.PermissionGrantedInput, DetectorOutput.OutputClear)
            }
        }
}
