/*
 * Checks that the speaker manager drives AudioManager's speakerphone flag from the speakerMode
 * observable, and that stop restores the flag it found at start. Each change lands asynchronously,
 * so every step polls with waitFor instead of reading the flag once.
 */
package com.dalvira.intercom.audio

import android.content.Context
import android.media.AudioManager
import app.prefs.ObservableValue
import com.dalvira.intercom.audio.speaker.SpeakerManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpeakerManagerTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Polls the condition every 10 ms and fails with the message once five seconds pass without it
     * holding.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun speakerModeRoutesToTheSpeakerAndStopRestores() {
        val audioManager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starting with the flag on makes both the first switch to off and the restore after stop
        // visible.
        audioManager.isSpeakerphoneOn = true
        val speakerMode = ObservableValue(false)
        // as app/di2/SpeakerManagerFactory joins it, with Model.speakerMode
        val manager = SpeakerManager(audioManager, speakerMode)
        manager.start()
        waitFor("speaker off") { !audioManager.isSpeakerphoneOn }
        speakerMode.value = true
        waitFor("speaker on") { audioManager.isSpeakerphoneOn }
        speakerMode.value = false
        waitFor("speaker off again") { !audioManager.isSpeakerphoneOn }
        manager.stop()
        waitFor("state before start") { audioManager.isSpeakerphoneOn }
    }
}
