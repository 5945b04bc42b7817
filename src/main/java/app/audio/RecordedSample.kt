/*
 * Carries one recorded audio block through its stages: raw samples, resampled samples, an
 * amplitude, and encoded and protocol forms that start null and are filled in later. Equality and
 * hashing use only the sequence number, so two blocks with the same number but different data
 * count as equal in sets and maps.
 */
package app.audio

import com.dalvira.protocol.IcomProto
import java.util.Arrays

data class RecordedSample(
    val sequenceNumber: Int,
    val samples: ShortArray,
    val resampledSamples: ShortArray,
    var amplitude: Int,
    var encodedSample: ByteArray? = null,
    var icomAudioSample: IcomProto.AudioMsg.AudioSample? = null
) {
    // Identity is the sequence number only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordedSample

        return sequenceNumber == other.sequenceNumber
    }

    override fun hashCode(): Int {
        return sequenceNumber
    }

    override fun toString(): String {
        // The printed label differs from the class name, and every array is printed in full.
        return "RecordedSampleHolder(sequenceNumber=$sequenceNumber, sample=${Arrays.toString(samples)}, " +
                "resampledSample=${Arrays.toString(resampledSamples)}, amplitude=$amplitude, " +
                "encodedSample=${Arrays.toString(encodedSample)}, icomAudioSample=$icomAudioSample)"
    }
}
