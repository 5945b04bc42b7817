package app.ptt.detector

/**
 * Registers the transitions for BluetoothLePressEvent and ClearEvent.
 */
class RegisterDeviceHandlers(val detector: PttDetector) : (a.j.a_2.b.a_3) -> Unit {

    /**
     * Pairs each event class with its handler; the command handler also receives this registrar,
     * the status handler does not.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val statusHandler = DeviceStatusHandler(builder)
        val blePressMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.BluetoothLePressEvent::class.java)
        builder.a.c.put(blePressMatcher, a.j.b(statusHandler))
        val commandHandler = DeviceCommandHandler(this, builder)
        val clearMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.ClearEvent::class.java)
        builder.a.c.put(clearMatcher, a.j.b(commandHandler))
    }
}
