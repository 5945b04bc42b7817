/*
 * Adds ServiceStartInput's transitions to a detector-machine state builder: ScreenOffEvent goes to
 * MapMediaTypeToStatus and MediaSessionDetectedEvent goes to MapButtonPressToAction, each matched
 * by event class and built on the same builder.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transitions for ScreenOffEvent and MediaSessionDetectedEvent.
 */
object RegisterPressHandlers : (InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStartInput>) -> Unit {

    override fun invoke(builder: InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStartInput>) {
        val mapMediaTypeToStatus = MapMediaTypeToStatus(builder)
        val screenOffMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.ScreenOffEvent>(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.on(screenOffMatcher, mapMediaTypeToStatus)
        // MapButtonPressToAction picks its target from the event's button, so this one
        // registration covers both of its outcomes.
        val mapButtonPressToAction = MapButtonPressToAction(builder)
        val mediaDetectedMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent>(PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent::class.java)
        builder.on(mediaDetectedMatcher, mapButtonPressToAction)
    }
}
