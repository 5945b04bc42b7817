package app.ptt.detector

import a.j.a_2.b.a_3

/**
 * A state definition that registers nothing.
 */
internal object NoOpHandler : (a_3) -> Unit
{
    /**
     * Adds no transitions to the [a_3].
     */
    override fun invoke(store: a_3)
    {
    }
}
