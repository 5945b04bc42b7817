package app.ptt.detector

/**
 * Registers the transitions for ScreenOffEvent and MediaSessionPressEvent.
 */
object RegisterPressMappings : (a.j.a_2.b.a_3) -> Unit {

    /**
     * ScreenOffEvent maps to MapPressToStatus and MediaSessionPressEvent to MapFastSwitchAction,
     * both for the ScreenOffInput state.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val mapPressToStatus = MapPressToStatus(builder)
        val screenOffMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.a.c.put(screenOffMatcher, a.j.b(mapPressToStatus))
        val mapFastSwitchAction = MapFastSwitchAction(builder)
        val mediaPressMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.MediaSessionPressEvent::class.java)
        builder.a.c.put(mediaPressMatcher, a.j.b(mapFastSwitchAction))
    }
}
