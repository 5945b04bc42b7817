/*
 * Names an on/off setting with exactly two values, ENABLED and DISABLED.
 */
package app.ptt.detector

enum class ToggleState
{
    ENABLED,
    DISABLED
}
