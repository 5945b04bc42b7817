/*
 * Starts IntercomService under Robolectric and takes its parts from the Koin context to check two
 * behaviours: that a push-to-talk START makes the audio system publish encoded microphone frames
 * on the AudioRecordBus and raise the audio level, and that changing the record source replaces
 * the service's AudioSystem, releasing the old AudioRecord and building the new one with the new
 * source.
 */
package com.dalvira.intercom.audio

import android.media.AudioRecord
import android.media.MediaRecorder
import app.audio.RecordedSample
import app.audio.SampleRateProvider
import app.audio.ToneSource
import app.events.FlowableBus
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventSendingAudio
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.RecordSource
import com.dalvira.intercom.service.IntercomService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import io.reactivex.observers.BaseTestConsumer.TestWaitStrategy
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AudioSystemTest {
    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    /**
     * Runs create() then onStartCommand with flags 0 and start id 1, and returns the service
     * instance.
     */
    private fun startService() = Robolectric.buildService(IntercomService::class.java).create().startCommand(0, 1).get()

    @Test
    fun pushToTalkSendsTheMicrophoneOnTheRecordBus() {
        val koin = KoinContextHandler.get()
        // The tone is generated at the rate SampleRateProvider gives.
        ShadowAudioRecord.setSource(ToneSource(koin.get<SampleRateProvider>().getSampleRate()))
        startService()
        val model = koin.get<Model>()
        // Subscribed before START is published, so the first events and frames are seen.
        val sent = model.appBus.listen(EventSendingAudio::class.java).test()
        val frames = koin.get<FlowableBus>(named("AudioRecordBus")).listen(RecordedSample::class.java).test()

        model.appBus.publisher.onNext(EventAudioRecording.START)
        frames.awaitCount(5, TestWaitStrategy.SLEEP_10MS, 10_000)
        assertEquals(EventSendingAudio.START, sent.values().last())
        assertTrue(frames.values().all { it.icomAudioSample!!.sampleData.size() > 0 })
        // the service shows the level of what is sent
        val end = System.currentTimeMillis() + 5_000
        // The level may lag the first frames, so it is polled for up to 5 s.
        while (model.audioLevel.value == 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(model.audioLevel.value > 0)
    }

    @Test
    fun aNewRecordSourceRecreatesTheAudioSystem() {
        val service = startService()
        val model = KoinContextHandler.get().get<Model>()
        // Setting VOICE_COMMUNICATION first makes the later switch to MIC a change whatever the
        // stored default is.
        model.recordSource.value = RecordSource.VOICE_COMMUNICATION
        val first = ReflectionHelpers.getField<AudioSystem>(service, "audioSystem")
        // The first system's AudioRecord is taken now, before the switch replaces the scope it
        // comes from.
        val firstRecord = first.scope.get<AudioRecord>()

        model.recordSource.value = RecordSource.MIC
        shadowOf(Looper.getMainLooper()).idle() // the service recreates it on the main thread

        val second = ReflectionHelpers.getField<AudioSystem>(service, "audioSystem")
        assertNotSame(first, second)
        // the old system is stopped: its recorder released its AudioRecord
        assertEquals(AudioRecord.STATE_UNINITIALIZED, firstRecord.state)
        // The new system's AudioRecord is built with the new source.
        assertEquals(MediaRecorder.AudioSource.MIC, second.scope.get<AudioRecord>().audioSource)
    }
}
