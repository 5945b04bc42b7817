/*
 * Adds ModeOn's outgoing transitions to a mode-machine state builder by pairing one class matcher
 * per event type with a handler instance built on that same builder.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transitions for StateDetecting and StateIdle events.
 */
object RegisterButtonHandlers : (ModeBuilder<PttDetectorViewModel.ModeInput.ModeOn>) -> Unit {

    override fun invoke(builder: ModeBuilder<PttDetectorViewModel.ModeInput.ModeOn>) {
        val pairDeviceWithDefault = PairDeviceWithDefault(builder)
        // Matcher.any matches any event that is an instance of StateDetecting, whatever its fields
        // hold.
        val detectingMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateDetecting>(PttDetectorViewModel.DetectorState.StateDetecting::class.java)
        builder.on(detectingMatcher, pairDeviceWithDefault)
        val mapDeviceToStatus = MapDeviceToStatus(builder)
        val idleMatcher = StateMachine.Matcher.any<PttDetectorViewModel.DetectorState, PttDetectorViewModel.DetectorState.StateIdle>(PttDetectorViewModel.DetectorState.StateIdle::class.java)
        builder.on(idleMatcher, mapDeviceToStatus)
    }
}
