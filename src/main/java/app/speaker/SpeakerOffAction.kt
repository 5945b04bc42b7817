/*
 * Turns the speakerphone off through the SpeakerManager's audio manager. Its Int argument is
 * unused.
 */
package app.speaker

import com.dalvira.intercom.audio.speaker.SpeakerManager

class SpeakerOffAction(private val speakerManager: SpeakerManager) : (Int) -> Unit {
    override fun invoke(ignored: Int) {
        speakerManager.audioManager.isSpeakerphoneOn = false
    }
}
