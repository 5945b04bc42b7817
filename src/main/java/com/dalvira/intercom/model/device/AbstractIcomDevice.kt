/*
 * Turns a remote device's incoming Opus audio packets into playable frames at the system sample
 * rate. incomingAudioSample pushes each packet into a publish processor, and one reactive
 * pipeline, built at construction, does the rest on a scheduler thread. That pipeline drops
 * packets it cannot keep up with, filters by sequence number, decodes at 48000 Hz, resamples to 20
 * ms frames and enqueues them. Consumers pull frames with getFirstAudioSample. lastSeqNumber is
 * the shared state: it moves only when a frame is enqueued, and a large forward jump clears the
 * queue. Equality and hashing use only shortId.
 */
package com.dalvira.intercom.model.device

import app.audio.SampleRateProvider
import app.audio.buffer.BufferedSampleQueue
import app.audio.buffer.SampleQueue
import app.log.Log2
import app.scheduler.AppScheduler
import timber.log.Timber

import com.jalvivo.rxbilling2.Resampler
import com.dalvira.intercom.model.IntercomCallStatus
import com.torreren.opuslib.OpusDecoder
import com.dalvira.protocol.IcomProto.AudioMsg.AudioSample

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor

import io.reactivex.rxkotlin.subscribeBy
import org.koin.core.KoinComponent

abstract class AbstractIcomDevice constructor(
        override val type: IntercomDevice.Type,
        override val version: Int,
        override val id: String,
        override val shortId: Int,
        override var name: String,
        override var intercomCallStatus: IntercomCallStatus
) : IntercomDevice, KoinComponent {

    /**
     * Gates the per-sample debug logging in filterSequenceNumber and incomingAudioSample.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var verbose = false

    // resolved lazily from the Koin container
    final override val systemSampleRate: SampleRateProvider by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SampleRateProvider>()
    }

    /**
     * Reading the rate here forces the lazy provider during construction, so the Koin lookup
     * happens before the init block runs.
     */
    private val sampleRate: Int = systemSampleRate.getSampleRate()
    /**
     * One 20 ms frame at the system rate, truncated by integer division: 48000 gives 960 and 44100
     * gives 882.
     */
    private val frameSize = sampleRate / 50  // 20ms frames

    /** incoming audio original sampleRate is 48000,
     * incoming audio periodAsMillis is 20ms, 50 per second, 960 sample frames */
    override val resampler = Resampler(48000, sampleRate, 5)

    /** incoming audio original sampleRate is 48000 */
    override val opusDecoder = OpusDecoder(48000)

    companion object {
        const val DEVICE_LIVE_TIME: Long = 20
        // A forward jump above this, short of the delayed range, resets the stream but keeps the
        // sample.
        const val SEQ_NUMBER_MAX_DISTANCE: Int = 150
        // Packets slightly behind lastSeqNumber land here through the wrap formula. With last 1000
        // and new 990, diff is Int.MAX_VALUE - 10, so the packet is dropped as delayed.
        const val SEQ_NUMBER_OLD_DISTANCE: Int = Int.MAX_VALUE - 150
    }

    /**
     * -1 means no frame has been accepted yet, so the next packet passes the filter
     * unconditionally.
     */
    override var lastSeqNumber: Int = -1
    /**
     * Filled on the pipeline thread and drained by getFirstAudioSample.
     */
    private val audioBuffer: SampleQueue = BufferedSampleQueue(3)
    private val audioCompositeDisposable = CompositeDisposable()
    private val audioProcessor = PublishProcessor.create<AudioSample>()

    init {

        // The map and filter order matters. Sequence filtering runs before the costly decode. A
        // failed decode or resample yields a seqNumber of -1, which the following filter removes
        // before it reaches the queue. observeOn prefetches 10 items; once they are unconsumed,
        // onBackpressureDrop discards new packets.
        val process = audioProcessor.onBackpressureDrop { sample ->
            if (Timber.treeCount() > 0) Timber.d("Drop: processing for audio samples")
        }.observeOn(AppScheduler.createScheduler(), false, 10).
                map { sample: AudioSample ->
            SequencedByteArray(sample.seqNumber, sample.sampleData.toByteArray())
        }.filter { arr: SequencedByteArray ->
            filterSequenceNumber(arr.seqNumber)
        }.map { arr: SequencedByteArray ->
            decodeAudio(arr)
        }.filter { arr: SequencedShortArray ->
            arr.seqNumber >= 0
        }.map { arr: SequencedShortArray ->
            resampleAudio(arr)
        }.filter { arr: SequencedShortArray ->
            arr.seqNumber >= 0
        }
        // Only this step advances lastSeqNumber. The filter therefore compares against the last
        // enqueued frame, not the last packet received.
        audioCompositeDisposable.add(process.subscribeBy(onNext = { scArray: SequencedShortArray -> innerIncomingAudioSample(scArray) }))
    }

    private fun clearAudioSamples() {
        lastSeqNumber = -1
        audioBuffer.clear()
    }

    private fun decodeAudio(inSample: SequencedByteArray): SequencedShortArray {
        // 960 samples is one 20 ms frame at 48000 Hz, the packets' encoded rate.
        val target = ShortArray(960)
        val rc = opusDecoder.decode(inSample.byteArray, target)
        // A positive result is taken as success; anything else returns the default -1 marker,
        // which the pipeline drops.
        return if (rc > 0) {
            SequencedShortArray(inSample.seqNumber, target)
        } else SequencedShortArray()
    }

    /**
     * Returns true to keep a packet. Duplicates of lastSeqNumber and delayed packets are rejected.
     * Large forward jumps clear the queue and are kept.
     */
    private fun filterSequenceNumber(newSeqNumber: Int): Boolean {
        if (lastSeqNumber == -1) {
            if (verbose && (Timber.treeCount() > 0)) Timber.d(
                    name + ": filterSequenceNumber, first sample: last,new{" + lastSeqNumber + ","
                            + newSeqNumber + "}")
            return true
        } else if (newSeqNumber == lastSeqNumber) {
            if (verbose && (Timber.treeCount() > 0)) Timber.d(
                    name + ": filterSequenceNumber, repeated sample: last,new{" + lastSeqNumber + ","
                            + newSeqNumber + "}")
            return false
        }
        // distance to the last sequence number, taking wrap-around into account
        val diff: Int = if (newSeqNumber > lastSeqNumber) newSeqNumber - lastSeqNumber else (Int.MAX_VALUE - lastSeqNumber) + newSeqNumber
        return if (diff > SEQ_NUMBER_OLD_DISTANCE) {
            if (verbose && (Timber.treeCount() > 0)) Timber.d(
                    name + ": filterSequenceNumber, delayed: last,new{" + lastSeqNumber + ","
                            + newSeqNumber + "}")
            false
        } else if (diff > SEQ_NUMBER_MAX_DISTANCE) {
            if (verbose && (Timber.treeCount() > 0)) Timber.d(
                    name + ": filterSequenceNumber, reset stream: last,new{" + lastSeqNumber + ","
                            + newSeqNumber + "}")
            // This also sets lastSeqNumber to -1. The kept packet then sets it again once its
            // frame is enqueued.
            clearAudioSamples()
            true
        } else {
            if (verbose && (Timber.treeCount() > 0)) Timber.d(
                    name + ": filterSequenceNumber, good sample: last,new{" + lastSeqNumber + ","
                            + newSeqNumber + "}")
            true
        }
    }

    private fun innerIncomingAudioSample(audioSample: SequencedShortArray) {
        audioBuffer.enqueue(audioSample.shortArray)
        lastSeqNumber = audioSample.seqNumber
    }

    private fun resampleAudio(inSample: SequencedShortArray): SequencedShortArray {
        // Converts each 960-sample 48 kHz frame to frameSize samples; only an error code of 0
        // counts as success.
        val target = ShortArray(frameSize)
        val errCode = resampler.resample(inSample.shortArray, target)
        return if (errCode == 0) {
            SequencedShortArray(inSample.seqNumber, target)
        } else SequencedShortArray()
    }



    class SequencedByteArray constructor(val seqNumber: Int, val byteArray: ByteArray) {}
    /**
     * The defaults form the failure marker that the pipeline's seqNumber >= 0 filters remove.
     */
    class SequencedShortArray constructor(val seqNumber: Int = -1, val shortArray: ShortArray = ShortArray(1)) {}

    /**
     * Keyed on shortId alone, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is AbstractIcomDevice && other.shortId == this.shortId
    }

    override fun getFirstAudioSample(): ShortArray {
        return audioBuffer.dequeue()
    }

    override fun hashCode(): Int {
        return shortId
    }

    /**
     * Returns immediately. Decoding and enqueueing happen later on the pipeline's scheduler, and
     * packets may be dropped there under load.
     */
    override fun incomingAudioSample(audioSample: AudioSample) {
        Log2.d("incomingAudioSample for $name")
        if (verbose && (Timber.treeCount() > 0)) Timber.d( "$name: incomingAudioSample with seq number ${audioSample.seqNumber}")
        audioProcessor.onNext(audioSample)
    }

    override fun toString(): String {
        return name
    }
}
