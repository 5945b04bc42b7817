package app.audio.playback

import android.media.AudioTrack
import app.audio.SampleRateProvider
import app.prefs.ObservableMap
import com.dalvira.intercom.communications.protocol.P
import com.dalvira.intercom.model.IntercomCallStatus
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice
import com.jalvivo.rxbilling2.Resampler
import com.torreren.opuslib.OpusDecoder
import com.torreren.opuslib.OpusEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class LoopPlaybackSystemTest {
    private var playback: LoopPlaybackSystem? = null
    @Volatile private var track: AudioTrack? = null
    private val writes = CopyOnWriteArrayList<ShortArray>()
    private val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { t, bytes, _ ->
        track = t
        writes += ShortArray(bytes.size / 2).also { ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
    }

    @After
    fun tearDown() {
        playback?.stop()
        ShadowAudioTrack.removeAudioDataListener(speaker)
        stopKoin()
    }

    /** What the audio hardware does every period: tells the track's listener that it played one. */
    private fun periodElapsed(track: AudioTrack) {
        ReflectionHelpers.callStaticMethod<Unit>(AudioTrack::class.java, "postEventFromNative",
            ClassParameter.from(Any::class.java, WeakReference(track)), ClassParameter.from(Int::class.java, 4),
            ClassParameter.from(Int::class.java, 0), ClassParameter.from(Int::class.java, 0),
            ClassParameter.from(Any::class.java, null))
    }

    @Test
    fun remoteSamplesAreDecodedResampledAndWrittenToTheTrack() {
        val rateProvider = SampleRateProvider(RuntimeEnvironment.getApplication())
        val rate = rateProvider.getSampleRate()
        val devices = ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>(ConcurrentHashMap())
        val peer = WifiIcomDevice(1, "peer", 7, "peer", 0x0100007f, IntercomCallStatus.IDLE)
        devices[peer.shortId] = peer
        ShadowAudioTrack.addAudioDataListener(speaker)
        playback = LoopPlaybackSystem(devices, rateProvider, PlaybackMode.MUSIC, 0).also { it.start() }

        // a peer's 48 kHz Opus frames of a 440 Hz tone, and what they decode to at the output rate
        val encoder = OpusEncoder(48000)
        val packets = (0 until 10).map { f ->
            val pcm = ShortArray(960) { (8000 * sin(2 * Math.PI * 440 * (f * 960 + it) / 48000)).toInt().toShort() }
            val buf = ByteArray(1024)
            buf.copyOf(encoder.encode(pcm, buf))
        }
        val decoder = OpusDecoder(48000)
        val resampler = Resampler(48000, rate, 5)
        val expected = packets.map { p ->
            val pcm = ShortArray(960).also { decoder.decode(p, it) }
            ShortArray(rate / 50).also { assertEquals(0, resampler.resample(pcm, it)) }
        }

        packets.forEachIndexed { seq, p -> peer.incomingAudioSample(P.createAudioSample(seq, p)) }
        val end = System.currentTimeMillis() + 10_000
        while (writes.count { w -> w.any { it != 0.toShort() } } < expected.size) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            track?.let { periodElapsed(it) }
            Thread.sleep(20)
        }
        val played = writes.filter { w -> w.any { it != 0.toShort() } }
        assertEquals(expected.map { it.toList() }, played.map { it.toList() })
    }
}
