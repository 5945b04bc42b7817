package app.ptt.detector

import a.j.a_2
import a.j.a_2.b.a_3
import app.ptt.detector.PttDetectorViewModel.ButtonEvent

/**
 * The [Function1] that registers the transitions of a state with an [a_3].
 *
 * @property owner the [ViewModelOwner] owning the [PttDetectorViewModel].
 */
internal class ActionRegistrar(val owner: ViewModelOwner) : (a_3) -> Unit
{
    /**
     * Registers the transitions with an [a_3].
     */
    override fun invoke(store: a_3)
    {
        val compositeFactory = CompositeFactory(store)
        // Each event class is a key, so ScreenOnEvent and ResetEvent each get one handler in this
        // state.
        store.a.c.put(a_2.c.a(ButtonEvent.ScreenOnEvent::class.java),
                      a.j.b(compositeFactory))

        @Suppress("NAME_SHADOWING")
        val compositeFactory1 = PttActionReducer(this, store)
        // ResetEvent goes to PttActionReducer, which chooses the next state from the screen flag.
        store.a.c.put(a_2.c.a(ButtonEvent.ResetEvent::class.java),
                      a.j.b(compositeFactory1))
    }
}
