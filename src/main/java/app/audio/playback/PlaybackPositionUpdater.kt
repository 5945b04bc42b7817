/*
 * On each periodic notification from the track, mixes one period from every device and writes it
 * back, so the track itself paces playback. It reads and writes the playback system's internal
 * fields directly and runs on the handler thread the listener was registered with.
 */
package app.audio.playback

import android.media.AudioTrack
import timber.log.Timber

internal class PlaybackPositionUpdater(val playbackSystem: LoopPlaybackSystem) :
    AudioTrack.OnPlaybackPositionUpdateListener {
    /**
     * Only logs; playback is driven entirely by periodic notifications.
     */
    override fun onMarkerReached(track: AudioTrack?) {
        if (Timber.treeCount() > 0) {
            Timber.d("onMarkerReached")
        }
    }

    override fun onPeriodicNotification(track: AudioTrack?) {
        track?.let { audioTrack ->
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                playbackSystem.apply {
                    // The first notification cancels the silence-priming timer and marks the
                    // system initialized, so this branch runs once.
                    if (!initialized) {
                        timerSubscription?.dispose()
                        initialized = true
                    }
                    // Starts as silence, and each device with data is summed into it.
                    var outputBuffer = ShortArray(periodSamples)
                    var sampleAvailable = false
                    devices.forEach {
                        // One block is taken from each device per period, and an empty one leaves
                        // the sum unchanged.
                        val deviceSamples = it.getFirstAudioSample()
                        if (!(deviceSamples.isEmpty())) {
                            sampleAvailable = true
                            // Sums each device, clamped to 16 bits. Each device block must hold at
                            // least periodSamples values.
                            outputBuffer = ShortArray(periodSamples) { i ->
                                (outputBuffer[i] + deviceSamples[i]).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                            }
                        }
                    }
                    // Example: devices giving 30000 and 10000 at one index sum to 40000, which is
                    // written as 32767; with no device data a silent period is written so the
                    // playback position keeps advancing.
                    if (sampleAvailable) {
                        writeSamples(audioTrack, outputBuffer)
                    } else {
                        writeSamples(audioTrack, ShortArray(periodSamples))
                    }
                }
            }
        }
    }
}
