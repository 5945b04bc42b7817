/*
 * Turns the speakerphone on through the SpeakerManager's audio manager. It ignores the Long tick.
 */
package app.speaker

import com.dalvira.intercom.audio.speaker.SpeakerManager

class SpeakerOnAction(private val speakerManager: SpeakerManager) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        speakerManager.audioManager.isSpeakerphoneOn = true
    }
}
