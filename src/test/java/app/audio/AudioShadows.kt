package app.audio

import android.media.AudioFormat
import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/**
 * The microphone for AudioRecord (ShadowAudioRecord's source): a 440 Hz tone while [sound] is
 * on, digital silence otherwise, delivered at the real-time pace of [rate].
 */
class ToneSource(private val rate: Int) : ShadowAudioRecord.AudioRecordSource {
    @Volatile var sound = true
    private var n = 0L

    override fun readInShortArray(data: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
        for (i in 0 until size) {
            data[offset + i] = if (sound) (8000 * sin(2 * Math.PI * 440 * n / rate)).toInt().toShort() else 0
            n++
        }
        Thread.sleep(size * 1000L / rate)
        return size
    }
}

/**
 * The speaker for AudioTrack: ShadowAudioTrack takes byte writes only; this one hands 16-bit
 * writes on to it as little-endian bytes (so ShadowAudioTrack's data listeners get them too).
 * Set for every run in robolectric.properties.
 */
@Implements(AudioTrack::class)
class ShadowPcmAudioTrack : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        val bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(data, offset, size)
        val written = native_write_byte(bytes.array(), 0, size * 2, AudioFormat.ENCODING_PCM_16BIT, blocking)
        return if (written < 0) written else written / 2
    }
}
