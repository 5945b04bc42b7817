/*
 * Tests LoopPlaybackSystem end to end under Robolectric: peers are filled with Opus packets of a
 * 440 Hz tone, the system is started, and each 16-bit block it writes to its AudioTrack is caught
 * through ShadowAudioTrack's data listener. The expected output is built here by decoding and
 * resampling the same packets, so the track must receive exactly those samples, or their clipped
 * sum for two peers. A last case checks that a failing write, by error code or exception, does not
 * hold the writer.
 */
package app.audio.playback

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import app.audio.SampleRateProvider
import app.prefs.ObservableMap
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.IntercomCallStatus
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice
import com.jalvivo.rxbilling2.Resampler
import com.torreren.opuslib.OpusDecoder
import com.torreren.opuslib.OpusEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * Set by the listener on whichever thread writes to the track and read by the test thread,
     * hence volatile; the write list is copy-on-write for the same reason.
     */
    @Volatile private var track: AudioTrack? = null
    private val writes = CopyOnWriteArrayList<ShortArray>()
    private val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { t, bytes, _ ->
        track = t
        // Bytes arrive little-endian from ShadowPcmAudioTrack and are turned back into shorts, two
        // bytes each.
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
        // postEventFromNative is a private static method of AudioTrack, so it is reached by
        // reflection; it takes the track wrapped in a WeakReference.
        ReflectionHelpers.callStaticMethod<Unit>(AudioTrack::class.java, "postEventFromNative",
            ClassParameter.from(Any::class.java, WeakReference(track)), ClassParameter.from(Int::class.java, 4),
            ClassParameter.from(Int::class.java, 0), ClassParameter.from(Int::class.java, 0),
            ClassParameter.from(Any::class.java, null))
    }

    /** A peer's 48 kHz Opus frames of a 440 Hz tone, and what each decodes to at the output [rate]. */
    private fun toneFrames(amplitude: Int, rate: Int): Pair<List<ByteArray>, List<ShortArray>> {
        val encoder = OpusEncoder(48000)
        // Sample index f * 960 + it keeps the sine's phase continuous across the three frames.
        val packets = (0 until 3).map { f ->
            val pcm = ShortArray(960) { (amplitude * sin(2 * Math.PI * 440 * (f * 960 + it) / 48000)).toInt().toShort() }
            val buf = ByteArray(1024)
            // encode returns the packet length, so the copy trims the buffer to the packet.
            buf.copyOf(encoder.encode(pcm, buf))
        }
        val decoder = OpusDecoder(48000)
        val resampler = Resampler(48000, rate, 5)
        // One decoder and one resampler run over the packets in order, so their state carries from
        // frame to frame; rate / 50 samples is one 20 ms block, 882 at 44100 Hz.
        val expected = packets.map { p ->
            val pcm = ShortArray(960).also { decoder.decode(p, it) }
            ShortArray(rate / 50).also { assertEquals(0, resampler.resample(pcm, it)) }
        }
        // a released codec no longer reaches its freed native state
        encoder.release()
        decoder.release()
        assertEquals(-1, encoder.encode(ShortArray(960), ByteArray(1024)))
        assertEquals(-1, decoder.decode(packets[0], ShortArray(960)))
        return packets to expected
    }

    /** Starts playback of [peers] once each holds [count] frames, and returns the non-silent writes. */
    private fun play(rateProvider: SampleRateProvider, count: Int, vararg peers: WifiIcomDevice): List<List<Short>> {
        val devices = ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>(ConcurrentHashMap())
        peers.forEach { devices[it.shortId] = it }
        val end = System.currentTimeMillis() + 10_000
        // Playback starts only once every peer's last sequence number is count - 1, so all frames
        // are queued beforehand.
        while (peers.any { it.lastSeqNumber != count - 1 }) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        // The listener is added just before the start, so only this playback's writes are
        // collected.
        ShadowAudioTrack.addAudioDataListener(speaker)
        playback = LoopPlaybackSystem(devices, rateProvider, PlaybackMode.MUSIC, 0).also { it.start() }
        // All-zero blocks are not counted toward count; until the first write sets track, no
        // period is signalled.
        while (writes.count { w -> w.any { it != 0.toShort() } } < count) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            track?.let { periodElapsed(it) }
            Thread.sleep(20)
        }
        return writes.filter { w -> w.any { it != 0.toShort() } }.map { it.toList() }
    }

    @Test
    fun remoteSamplesAreDecodedResampledAndWrittenToTheTrack() {
        val rateProvider = SampleRateProvider(RuntimeEnvironment.getApplication())
        val (packets, expected) = toneFrames(8000, rateProvider.getSampleRate())
        val peer = WifiIcomDevice(1, "peer", 7, "peer", 0x0100007f, IntercomCallStatus.IDLE)
        packets.forEachIndexed { seq, p -> peer.incomingAudioSample(IntercomMessages.createAudioSample(seq, p)) }
        // The non-silent writes must equal the expected blocks in order, sample for sample.
        assertEquals(expected.map { it.toList() }, play(rateProvider, packets.size, peer))

        // stopping ends the playback thread
        val thread = ReflectionHelpers.getField<Thread>(playback, "playbackThread")
        playback!!.stop()
        // Waits at most 2 s for the thread to end after stop.
        thread.join(2000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun loudPeersTogetherAreClippedNotWrapped() {
        val rateProvider = SampleRateProvider(RuntimeEnvironment.getApplication())
        val (packets, expected) = toneFrames(30000, rateProvider.getSampleRate())
        val peers = (1..2).map { WifiIcomDevice(1, "peer$it", it, "peer$it", 0x0100007f, IntercomCallStatus.IDLE) }
        peers.forEach { peer -> packets.forEachIndexed { seq, p -> peer.incomingAudioSample(IntercomMessages.createAudioSample(seq, p)) } }
        // Two identical peers sum to twice each sample, clamped to 16 bits: 20000 gives 32767,
        // where a plain Short conversion of 40000 would wrap to -25536.
        val mixed = expected.map { e -> e.map { (2 * it).coerceIn(-32768, 32767).toShort() } }
        assertEquals(mixed, play(rateProvider, packets.size, *peers.toTypedArray()))
    }

    /** A playing track whose every write ends as [write] says. */
    private class FailingTrack(val result: () -> Int) : AudioTrack(AudioManager.STREAM_MUSIC, 48000,
        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 3840, AudioTrack.MODE_STREAM) {
        /**
         * The track is put in the playing state at construction, and each write returns or throws
         * whatever result gives.
         */
        init { play() }
        override fun write(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int) = result()
    }

    @Test
    fun aFailingTrackWriteGivesUpTheBlock() {
        val rateProvider = SampleRateProvider(RuntimeEnvironment.getApplication())
        val devices = ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>(ConcurrentHashMap())
        val system = LoopPlaybackSystem(devices, rateProvider, PlaybackMode.MUSIC, 0)
        // Each writer is a daemon joined for 2 s, so a write loop that never gave up fails the
        // test without keeping the JVM alive.
        listOf(FailingTrack { AudioTrack.ERROR_DEAD_OBJECT }, FailingTrack { throw IllegalStateException() }).forEach { t ->
            val writer = Thread { system.writeSamples(t, ShortArray(960)) }.apply { isDaemon = true; start() }
            writer.join(2000)
            assertFalse(writer.isAlive)
        }
    }
}
