/*
 * Minimal start and stop contract, implemented by the loop playback system.
 */
package app.audio.playback

interface PlaybackSystem {
    fun start()

    fun stop()
}
