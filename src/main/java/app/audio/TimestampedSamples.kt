/*
 * Groups protocol audio samples under one sequence number, stamped with elapsed realtime at
 * creation.
 */
package app.audio

import android.os.SystemClock
import com.dalvira.protocol.IcomProto

class TimestampedSamples(val sequence: Int) {

    val samples: MutableList<IcomProto.AudioMsg.AudioSample> = mutableListOf()
    var timestampMillis: Long = SystemClock.elapsedRealtime()
}
