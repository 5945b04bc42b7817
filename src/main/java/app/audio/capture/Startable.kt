/*
 * Declares a start and stop pair for components that can be switched on and off.
 */
package app.audio.capture

interface Startable {
    fun start()
    fun stop()
}
