/*
 * Adds ScreenOffInput's transitions to a detector-machine state builder, matching ScreenOffEvent
 * and MediaSessionPressEvent by class and handing each to a handler built on the same builder.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transitions for ScreenOffEvent and MediaSessionPressEvent.
 */
object RegisterPressMappings : (InputBuilder<PttDetectorViewModel.DetectorInput.ScreenOffInput>) -> Unit {

    override fun invoke(builder: InputBuilder<PttDetectorViewModel.DetectorInput.ScreenOffInput>) {
        // The handlers get the builder so they can build transitions in its scope.
        val mapPressToStatus = MapPressToStatus(builder)
        val screenOffMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.ScreenOffEvent>(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.on(screenOffMatcher, mapPressToStatus)
        // Every MediaSessionPressEvent goes through MapFastSwitchAction, which moves on without
        // inspecting the button.
        val mapFastSwitchAction = MapFastSwitchAction(builder)
        val mediaPressMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent>(PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent::class.java)
        builder.on(mediaPressMatcher, mapFastSwitchAction)
    }
}
