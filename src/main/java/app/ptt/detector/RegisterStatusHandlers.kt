/*
 * Gives ServiceStopInput a single transition, for ScreenOffEvent, by pairing a class matcher with
 * MapStatusToAction built on the same builder.
 */
package app.ptt.detector

import com.tinder.StateMachine

/**
 * Registers the transition for ScreenOffEvent.
 */
object RegisterStatusHandlers : (InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStopInput>) -> Unit {

    override fun invoke(builder: InputBuilder<PttDetectorViewModel.DetectorInput.ServiceStopInput>) {
        val mapStatusToAction = MapStatusToAction(builder)
        // Any ScreenOffEvent instance matches, whatever its fields hold.
        val screenOffMatcher = StateMachine.Matcher.any<PttDetectorViewModel.ButtonEvent, PttDetectorViewModel.ButtonEvent.ScreenOffEvent>(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.on(screenOffMatcher, mapStatusToAction)
    }
}
