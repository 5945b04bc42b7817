/*
 * Adds ModeOff's transitions to a mode-machine state builder: for each of four DetectorState event
 * types it builds a class matcher and registers the matching handler, built on the same builder.
 * Two handlers keep ModeOff, emitting PressShort or PressLong, while StateCleared leads to
 * ModeBluetooth and StateStopped to ModeOn.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transitions for StateDetecting, StateStarted, StateCleared and StateStopped events.
 */
object RegisterDeviceCommands : (ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) -> Unit {

    override fun invoke(builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOff>) {
        val pairDeviceWithStatus = PairDeviceWithStatus(builder)
        // Matching is by class only, so every StateDetecting instance reaches
        // PairDeviceWithStatus.
        val detectingMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateDetecting>(PttDetectorViewModel.DetectorState.StateDetecting::class.java)
        builder.on(detectingMatcher, pairDeviceWithStatus)
        val pairDeviceWithCommand = PairDeviceWithCommand(builder)
        val startedMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateStarted>(PttDetectorViewModel.DetectorState.StateStarted::class.java)
        builder.on(startedMatcher, pairDeviceWithCommand)
        val pairDeviceWithResult = PairDeviceWithResult(builder)
        val clearedMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateCleared>(PttDetectorViewModel.DetectorState.StateCleared::class.java)
        builder.on(clearedMatcher, pairDeviceWithResult)
        // PairDeviceWithDefaultCommand sets no side effect explicitly, unlike the other three
        // handlers.
        val pairDeviceWithDefaultCommand = PairDeviceWithDefaultCommand(builder)
        val stoppedMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateStopped>(PttDetectorViewModel.DetectorState.StateStopped::class.java)
        // After this registration, StateStopped is the event that returns ModeOff to ModeOn.
        builder.on(stoppedMatcher, pairDeviceWithDefaultCommand)
    }
}
