package app.ptt.detector

/**
 * Registers the transitions for StateDetecting and StateIdle events.
 */
object RegisterButtonHandlers : (a.j.a_2.b.a_3) -> Unit {

    /**
     * StateDetecting goes to PairDeviceWithDefault and StateIdle to MapDeviceToStatus; both
     * handlers are given the same builder instance.
     */
    override fun invoke(builder: a.j.a_2.b.a_3) {
        val pairDeviceWithDefault = PairDeviceWithDefault(builder)
        val detectingMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateDetecting::class.java)
        builder.a.c.put(detectingMatcher, a.j.b(pairDeviceWithDefault))
        val mapDeviceToStatus = MapDeviceToStatus(builder)
        val idleMatcher = a.j.a_2.c.a(PttDetectorViewModel.DetectorState.StateIdle::class.java)
        builder.a.c.put(idleMatcher, a.j.b(mapDeviceToStatus))
    }
}
