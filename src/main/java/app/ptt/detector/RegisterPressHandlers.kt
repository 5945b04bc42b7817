package app.ptt.detector

/**
 * Registers the transitions for ScreenOffEvent and MediaSessionDetectedEvent.
 */
object RegisterPressHandlers : (a.j.a_2.b.a_3) -> Unit {

    /**
     * ScreenOffEvent gets the fixed PermissionGrantedInput transition; MediaSessionDetectedEvent
     * gets the button-dependent one in MapButtonPressToAction.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val mapMediaTypeToStatus = MapMediaTypeToStatus(builder)
        val screenOffMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.a.c.put(screenOffMatcher, a.j.b(mapMediaTypeToStatus))
        val mapButtonPressToAction = MapButtonPressToAction(builder)
        val mediaDetectedMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.MediaSessionDetectedEvent::class.java)
        builder.a.c.put(mediaDetectedMatcher, a.j.b(mapButtonPressToAction))
    }
}
