/*
 * Runs AudioRecorder on a Robolectric AudioRecord fed by ToneSource, and watches its output on
 * three paths: EventSendingAudio on the app bus, RecordedSample frames on the frame bus, and the
 * sending and level values. The recorder works on its own single-thread scheduler, so checks wait
 * with timeouts instead of expecting results at once. The cases cover push-to-talk start and stop,
 * a bitrate change mid-stream, and voice detection gating what is sent.
 */
package app.audio.capture

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.audio.RecordedSample
import app.audio.ToneSource
import app.events.EventBus
import app.events.FlowableBus
import app.prefs.ObservableValue
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventSendingAudio
import com.torreren.opuslib.OpusDecoder
import io.reactivex.observers.BaseTestConsumer.TestWaitStrategy
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.Executors
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class AudioRecorderTest {
    /**
     * At 44100 Hz a 20 ms frame is 882 samples, which the asserts expect before resampling to 960
     * at 48 kHz.
     */
    private val rate = 44100
    private val source = ToneSource(rate)
    private val appBus = EventBus()
    private val frameSink = FlowableBus()
    private val bitrate = ObservableValue(2)
    private val sending = ObservableValue(false)
    private val level = ObservableValue(0)
    /**
     * Both subscribers exist before any recorder starts, so no early event or frame is missed.
     */
    private val events = appBus.listen(EventSendingAudio::class.java).test()
    private val frames = frameSink.listen(RecordedSample::class.java).test()
    private var recorder: AudioRecorder? = null

    private fun startRecorder(voiceDetection: Boolean) {
        // Every AudioRecord built after this reads the shared tone source, so a test can flip its
        // sound flag while recording.
        ShadowAudioRecord.setSourceProvider { source }
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        // as app/di2/AudioCaptureFactory joins it, with the Model's settings
        recorder = AudioRecorder(audioRecord, Schedulers.from(Executors.newSingleThreadExecutor()), bitrate,
            ObservableValue(voiceDetection), sending, level, appBus, frameSink).also { it.start() }
    }

    @After
    fun tearDown() {
        // The recorder is stopped first, while the shadow source is still set; then the source and
        // Koin are cleared for the next test.
        recorder?.stop()
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    private fun rms(s: ShortArray) = sqrt(s.map { it.toDouble() * it }.average())

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun pttRecordsEncodesAndPublishesFramesUntilStop() {
        startRecorder(voiceDetection = false)
        // the button is pressed a moment after the start
        Thread.sleep(200)
        appBus.publisher.onNext(EventAudioRecording.START)
        frames.awaitCount(10, TestWaitStrategy.SLEEP_10MS, 10_000)
        assertTrue(sending.value)
        assertEquals(EventSendingAudio.START, events.values().last())

        // Frame 8 is the last of the nine decoded below, so its input and the decoder's output
        // cover the same 20 ms.
        val sample = frames.values()[8]
        assertEquals(882, sample.samples.size)
        assertEquals(960, sample.resampledSamples.size)
        assertEquals(sample.sequenceNumber, sample.icomAudioSample!!.seqNumber)
        // Sequence numbers must run consecutively from the first published frame: offsets 0
        // through 9.
        assertEquals((0 until 10).toList(), frames.values().take(10).map { it.sequenceNumber - frames.values()[0].sequenceNumber })
        assertTrue(sample.amplitude in 1..100)
        // the Opus packet decodes back to a 440 Hz tone of about the recorded loudness
        val decoder = OpusDecoder(48000)
        val decoded = frames.values().take(9).map { pcm -> ShortArray(960).also { assertEquals(960, decoder.decode(pcm.encodedSample, it)) } }.last()
        // A 440 Hz tone over 960 samples at 48 kHz is 8.8 cycles, about 17 sign changes, hence the
        // 15..20 window.
        val crossings = (1 until 960).count { (decoded[it - 1] < 0) != (decoded[it] < 0) }
        assertTrue("zero crossings $crossings", crossings in 15..20)
        // Opus is lossy, so loudness only has to match the resampled input within a factor of two.
        assertTrue(rms(decoded) in 0.5 * rms(sample.resampledSamples)..2.0 * rms(sample.resampledSamples))

        appBus.publisher.onNext(EventAudioRecording.STOP)
        waitFor("stop") { !sending.value }
        assertEquals(EventSendingAudio.STOP, events.values().last())
        assertEquals(0, level.value)
        // No frames may arrive in the 200 ms after sending stopped.
        val count = frames.valueCount()
        Thread.sleep(200)
        assertEquals(count, frames.valueCount())
    }

    @Test
    fun theAudioQualitySettingSetsTheBitrate() {
        bitrate.value = 0
        startRecorder(voiceDetection = false)
        appBus.publisher.onNext(EventAudioRecording.START)
        frames.awaitCount(10, TestWaitStrategy.SLEEP_10MS, 10_000)
        bitrate.value = 3
        frames.awaitCount(30, TestWaitStrategy.SLEEP_10MS, 10_000)
        // Frames 5 to 9 and 25 to 29 keep clear of the start and of the switch to the new setting.
        val low = frames.values().subList(5, 10).map { it.encodedSample!!.size }.average()
        val high = frames.values().subList(25, 30).map { it.encodedSample!!.size }.average()
        // 5000 bit/s is about 12 bytes a 20 ms frame, 50000 bit/s about 125
        assertTrue("low $low high $high", low < 20 && high > 60)
    }

    @Test
    fun voiceDetectionSendsOnlyWhileVoiceIsHeard() {
        // the device has been up for a while
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        // The source starts silent, so with voice detection no frame and no START may appear in
        // the first 400 ms.
        source.sound = false
        startRecorder(voiceDetection = true)
        Thread.sleep(400)
        assertEquals(0, frames.valueCount())
        assertTrue(EventSendingAudio.START !in events.values())

        source.sound = true
        frames.awaitCount(5, TestWaitStrategy.SLEEP_10MS, 10_000)
        assertTrue(sending.value)
        assertEquals(EventSendingAudio.START, events.values().last())
        // While voice is heard every frame carries a non-empty Opus packet.
        assertTrue(frames.values().all { it.encodedSample!!.isNotEmpty() })

        source.sound = false
        // time goes on until the detector's 2 s hang-over has run out
        waitFor("voice end") { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); !sending.value }
        assertEquals(EventSendingAudio.STOP, events.values().last())
        val count = frames.valueCount()
        Thread.sleep(200)
        assertEquals(count, frames.valueCount())
    }
}
