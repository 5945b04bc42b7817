package app.ptt.detector

/**
 * Registers the transition for ScreenOffEvent.
 */
object RegisterStatusHandlers : (a.j.a_2.b.a_3) -> Unit {

    /**
     * Only ScreenOffEvent is matched; this registrar adds no transition for any other event.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val mapStatusToAction = MapStatusToAction(builder)
        val screenOffMatcher = a.j.a_2.c.a(PttDetectorViewModel.ButtonEvent.ScreenOffEvent::class.java)
        builder.a.c.put(screenOffMatcher, a.j.b(mapStatusToAction))
    }
}
