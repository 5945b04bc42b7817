package app.ptt.detector

/**
 * A state definition that registers nothing.
 */
internal object NoOpHandler : (InputBuilder<*>) -> Unit
{
    /**
     * Adds no transitions to the [InputBuilder].
     */
    override fun invoke(store: InputBuilder<*>)
    {
    }
}
