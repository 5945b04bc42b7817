package util

import android.media.AudioRecord

object AudioRecordReader {
    /**
     * Reads one frame of [size] 16-bit samples from [audioRecord], blocking until the frame is
     * full; starts the recording on the first read.
     */
    fun readFrame(audioRecord: AudioRecord, size: Int): ShortArray {
        if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.startRecording()
        }
        val frame = ShortArray(size)
        var read = 0
        while (read < size) {
            val n = audioRecord.read(frame, read, size - read)
            if (n < 0) throw IllegalStateException("AudioRecord.read failed: $n")
            read += n
        }
        return frame
    }
}
