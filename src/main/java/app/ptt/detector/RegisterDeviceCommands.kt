package app.ptt.detector

/**
 * Registers the transitions for StateDetecting, StateStarted, StateCleared and StateStopped events.
 */
object RegisterDeviceCommands : (a.j.a_2.b.a_3) -> Unit {

    /**
     * Four ModeOff handlers keyed by state class. StateDetecting and StateStarted keep ModeOff,
     * StateCleared moves to ModeBluetooth, StateStopped moves to ModeOn.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val pairDeviceWithStatus = PairDeviceWithStatus(builder)
        val detectingMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateDetecting::class.java)
        builder.a.c.put(detectingMatcher, a.j.b(pairDeviceWithStatus))
        val pairDeviceWithCommand = PairDeviceWithCommand(builder)
        val startedMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateStarted::class.java)
        builder.a.c.put(startedMatcher, a.j.b(pairDeviceWithCommand))
        val pairDeviceWithResult = PairDeviceWithResult(builder)
        val clearedMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateCleared::class.java)
        builder.a.c.put(clearedMatcher, a.j.b(pairDeviceWithResult))
        val pairDeviceWithDefaultCommand = PairDeviceWithDefaultCommand(builder)
        val stoppedMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateStopped::class.java)
        builder.a.c.put(stoppedMatcher, a.j.b(pairDeviceWithDefaultCommand))
    }
}
