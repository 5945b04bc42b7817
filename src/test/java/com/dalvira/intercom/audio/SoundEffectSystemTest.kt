/*
 * Checks that the sound effect system plays its raw sounds when events arrive on the app bus, and
 * stays silent once switched off. Each test starts the system and clears what the SoundPool shadow
 * recorded during start. It then publishes events and asks the shadow which resources were played.
 * tearDown stops the system and Koin so the next test starts fresh.
 */
package com.dalvira.intercom.audio

import app.events.EventBus
import app.prefs.ObservableValue
import com.dalvira.intercom.audio.effects.SoundEffectSystem
import com.dalvira.intercom.model.EventPlayRing
import com.dalvira.intercom.model.EventSendingAudio
import com.dalvira.intercom.model.PlaybackMode
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundEffectSystemTest {
    private val enabled = ObservableValue(true)
    private val appBus = EventBus()
    // as app/di2/SoundEffectSystemFactory joins it, with the Model's settings
    private val effects = SoundEffectSystem(RuntimeEnvironment.getApplication(), enabled, appBus,
        ObservableValue(PlaybackMode.MUSIC), ObservableValue(80))

    @After
    fun tearDown() {
        effects.stop()
        stopKoin()
    }

    /**
     * True once the shadow pool has recorded a play of the resource since the last clearPlayed.
     */
    private fun played(res: Int) = shadowOf(effects.soundPool).wasResourcePlayed(res)

    @Test
    fun talkSoundsAndRingPlayOnTheirEvents() {
        effects.start()
        shadowOf(effects.soundPool).clearPlayed()

        appBus.publisher.onNext(EventSendingAudio.START)
        assertTrue(played(R.raw.start_talk))
        appBus.publisher.onNext(EventSendingAudio.STOP)
        // The stop sound is not played straight away: it is missing right after STOP, so the loop
        // below polls every 20 ms, for up to five seconds, until it appears.
        assertFalse(played(R.raw.stop_talk))
        val end = System.currentTimeMillis() + 5_000
        while (!played(R.raw.stop_talk) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(played(R.raw.stop_talk))
        appBus.publisher.onNext(EventPlayRing())
        assertTrue(played(R.raw.call))
    }

    @Test
    fun nothingPlaysWhenSoundEffectsAreOff() {
        effects.start()
        // The switch comes after start, so the running system must follow the observable and not
        // just the value it saw at start.
        enabled.value = false
        shadowOf(effects.soundPool).clearPlayed()
        appBus.publisher.onNext(EventSendingAudio.START)
        appBus.publisher.onNext(EventPlayRing())
        assertFalse(played(R.raw.start_talk))
        assertFalse(played(R.raw.call))
    }
}
