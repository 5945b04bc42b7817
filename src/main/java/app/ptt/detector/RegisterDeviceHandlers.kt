/*
 * Adds BluetoothEnabledInput's transitions to a detector-machine state builder, registering two
 * handlers by event class. Unlike the other Register types, it is a class holding detector, so an
 * instance rather than a singleton object is what gets invoked.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transitions for BluetoothLePressEvent and ClearEvent.
 */
class RegisterDeviceHandlers(val detector: ViewModelOwner) : (InputBuilder<PttDetectorViewModel.DetectorInput.BluetoothEnabledInput>) -> Unit {

    override fun invoke(builder: InputBuilder<PttDetectorViewModel.DetectorInput.BluetoothEnabledInput>) {
        val statusHandler = DeviceStatusHandler(builder)
        val blePressMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.BluetoothLePressEvent>(PttDetectorViewModel.ButtonEvent.BluetoothLePressEvent::class.java)
        builder.on(blePressMatcher, statusHandler)
        // DeviceCommandHandler also receives this instance, through which detector is reachable.
        val commandHandler = DeviceCommandHandler(this, builder)
        val clearMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.ClearEvent>(PttDetectorViewModel.ButtonEvent.ClearEvent::class.java)
        builder.on(clearMatcher, commandHandler)
    }
}
