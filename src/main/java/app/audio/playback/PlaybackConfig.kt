/*
 * Holds the sample rate, playback mode and session id used to build the track.
 */
package app.audio.playback

import com.dalvira.intercom.model.PlaybackMode
import timber.log.Timber

class PlaybackConfig(
    val sampleRate: Int,
    val playbackMode: PlaybackMode,
    val audioSessionId: Int
) {
    init {
        if (Timber.treeCount() > 0) {
            Timber.d("Play audio as: ${playbackMode}")
        }
    }
}
