/*
 * Reads microphone frames from an AudioRecord and resamples them to 48 kHz. It computes a 0..100
 * level, runs a preprocessor, Opus-encodes each frame and pushes RecordedSample objects into
 * frameSink's processor. After transitionToStart, the voice-detection setting picks the pipeline:
 * voiceAudioProcessor passes frames only while speech was detected within the last two seconds,
 * while the push-to-talk path sends every frame until an EventAudioRecording STOP arrives.
 * startRecording and stopRecording hand control to each other through startStopDisposable, each
 * arming a one-shot listener for the opposite event on appBus. transitionToStop tears down every
 * subscription and releases the AudioRecord.
 */
package app.audio.capture

import android.media.AudioRecord
import android.os.SystemClock
import app.audio.AudioConfig
import app.audio.RecordedSample
import app.config.delay.DelayConfig
import app.dsp.PreprocessorHolder
import app.events.EventBus
import app.events.FlowableBus
import app.lifecycle.StartStopMachine
import app.prefs.ObservableValue
import com.github.ajalt.timberkt.d
import com.jalvivo.rxbilling2.Amplitude
import com.jalvivo.rxbilling2.Preprocessor
import com.jalvivo.rxbilling2.Resampler
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventSendingAudio
import com.torreren.opuslib.OpusEncoder
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import rxrecorder.PullProducer
import timber.log.Timber
import util.AudioRecordReader

class AudioRecorder(
    private val audioRecord: AudioRecord,
    private val scheduler: Scheduler,
    private val bitrateSetting: ObservableValue<Int>,
    private val voiceDetectionSetting: ObservableValue<Boolean>,
    private val recordingActiveSetting: ObservableValue<Boolean>,
    private val levelSetting: ObservableValue<Int>,
    private val appBus: EventBus,
    private val frameSink: FlowableBus) :
    StartStopMachine(),
    Startable {

    /**
     * Sequence number given to each frame in both pipelines; it is never reset, so numbering
     * continues across recording sessions.
     */
    private var frameCounter: Int = 0

    /**
     * Holds the single pending one-shot START or STOP listener, and set() disposes the one it
     * replaces. It is created in transitionToStart, so calling startRecording or stopRecording
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var startStopDisposable: SerialDisposable
    private var voiceDisposable: Disposable? = null

    init {
        d { "AudioSessionId: ${audioRecord.audioSessionId}" }
    }

    private val sampleRate = audioRecord.sampleRate
    /**
     * Samples per read, which is 20 ms of audio; for example 44100 / 50 = 882, and at 48000 it is
     * 960, the size of the resampled buffers.
     */
    private val frameSize = sampleRate / 50

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the running pipeline subscription; it is cleared rather than disposed between sessions
     * so it can be reused.
     */
    private val recordingDisposable = CompositeDisposable()

    /**
     * Pending delayed reset of the level and recording-active settings that stopRecording
     * schedules.
     */
    private var timerDisposable: Disposable? = null

    // Tracks the peak and the floor of recent levels and scales levels into 0..100 values.
    private val levelTracker = DelayConfig()

    private val resampler = Resampler(sampleRate, 48000, 5)
    private val preprocessor = Preprocessor(960, 48000, 1, 0, 1, 24000)
    private val voiceDetector = PreprocessorHolder(
        Preprocessor(960, 48000, 0, 1, 0, 0))
    private val opusEncoder = OpusEncoder(48000)

    override fun transitionToStart() {
        d { "transitionToStart" }
        // The bitrate setting is used as an index into BITRATES.
        compositeDisposable.addAll(
            bitrateSetting.subject.subscribeBy(onNext = { opusEncoder.setBitrate(AudioConfig.BITRATES[it]) })
        )

        // distinctUntilChanged stops repeated equal values from restarting the pipeline; a false
        // value calls stopRecording, which then waits for the next START event.
        startStopDisposable = SerialDisposable()
        // If user toggles voiceDetection in settings config, react accordingly
        voiceDisposable = voiceDetectionSetting.subject
            .distinctUntilChanged()
            .subscribeBy(onNext = { voiceActive ->
                d { "voiceDetection changed to: $voiceActive" }
                if (voiceActive) startRecording()
                else stopRecording()
            })
    }

    override fun transitionToStop() {
        d { "transitionToStop" }
        stopRecording()
        compositeDisposable.dispose()
        // Runs after stopRecording, so it also cancels the START listener that stopRecording just
        // armed.
        startStopDisposable.dispose()
        voiceDisposable?.dispose()
        recordingDisposable.dispose()
        audioRecord.release()
    }

    private fun startRecording() {
        d { "startRecording" }
        // Stop recording when the next STOP is requested
        startStopDisposable.set(appBus.listen(EventAudioRecording::class.java)
            .observeOn(Schedulers.computation())
            .filter { it == EventAudioRecording.STOP }
            .firstElement()
            .subscribeBy(onSuccess = { stopRecording() }))

        // Cancels a reset still pending from the last stop, which would otherwise set
        // recordingActive to false during this new session.
        timerDisposable?.dispose()
        recordingActiveSetting.value = true

        // Cancels any earlier pipeline so at most one subscription reads audioRecord.
        recordingDisposable.clear()

        Timber.d("audioSystemSampleRate: $sampleRate")

        // The lambda reads one frame of frameSize samples from audioRecord each time PullProducer
        // invokes it.
        val rxRecorder = PullProducer { AudioRecordReader.readFrame(audioRecord, frameSize) }

        // The mode is read once per start. In push-to-talk mode passThroughProcessor publishes
        // EventSendingAudio.START, while in voice mode START and STOP come from the speech filter.
        val recorderPipe = if (voiceDetectionSetting.value) {
            d { "Voice detection recording..." }
            rxRecorder.create().compose(voiceAudioProcessor)
        } else {
            d { "PTT recording..." }
            rxRecorder.create().compose(passThroughProcessor).compose(pttAudioProcessor)
        }

        // Errors and completion are only logged; the STOP listener stays armed and nothing
        // restarts the pipeline by itself.
        recordingDisposable.add(recorderPipe
            .subscribeBy(
                onError = { Timber.d("onError") },
                onComplete = { Timber.d("onComplete") },
                onNext = { rs -> frameSink.processor.onNext(rs) }))
    }

    /**
     * Publishes START at the moment the pipeline is subscribed in startRecording.
     */
    private val passThroughProcessor =
        FlowableTransformer<ShortArray, ShortArray> { f: Flowable<ShortArray> ->
            f.doOnSubscribe { appBus.publisher.onNext(EventSendingAudio.START) }
        }

    /**
     * Publishes STOP even when no pipeline was running, for example when voice detection is
     * switched off.
     */
    private fun stopRecording() {
        Timber.d("stopRecording")
        recordingDisposable.clear()

        appBus.publisher.onNext(EventSendingAudio.STOP)
        // Observable.timer runs on RxJava's computation scheduler, so the settings are reset 100
        // ms after this call on another thread.
        timerDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
            .subscribeBy(onNext = {
                // falling-edge-trigger effect
                levelSetting.value = 0
                recordingActiveSetting.value = false
                timerDisposable?.dispose()
            })

        // Prepare to begin recording when the next START is requested
        startStopDisposable.set(appBus.listen(EventAudioRecording::class.java)
            .observeOn(Schedulers.computation())
            .filter { it == EventAudioRecording.START }
            .firstElement()
            .subscribeBy(onSuccess = { startRecording() }))
    }

    /**
     * Process raw mic input with Resampler, level calculation, audio pre-processing, opus-encoder and audio sample generation.
     */
    private val pttAudioProcessor =
        FlowableTransformer<ShortArray, RecordedSample> { f: Flowable<ShortArray> ->
            f
                .subscribeOn(scheduler)
                .observeOn(Schedulers.computation())
                .map { rawSamples ->
                    val sequenceNumber = frameCounter++
                    val resampledSamples = ShortArray(960)
                    resampler.resample(rawSamples, resampledSamples)
                    // The level is measured before the preprocessor runs.
                    val levelPercent = computeLevelPercent(resampledSamples)
                    preprocessor.process(resampledSamples)

                    // encode returns the number of bytes written into the 1024-byte scratch
                    // buffer, and only that many bytes are copied into an array of exact length.
                    val temp = ByteArray(1024)
                    var encodedSize = opusEncoder.encode(resampledSamples, temp)
                    val encodedSample = ByteArray(encodedSize)
                    System.arraycopy(temp, 0, encodedSample, 0, encodedSize)
                    val icomAudioSample = IntercomMessages.createAudioSample(sequenceNumber, encodedSample)

                    RecordedSample(
                        sequenceNumber,
                        rawSamples,
                        resampledSamples,
                        levelPercent,
                        encodedSample,
                        icomAudioSample)
                }
        }

    /**
     * Sequence numbers are taken before the speech filter, so frames dropped as silence leave gaps
     * in the numbers that are sent.
     */
    private val voiceAudioProcessor =
        FlowableTransformer<ShortArray, RecordedSample> { flowable: Flowable<ShortArray> ->
            flowable
                .subscribeOn(scheduler)
                .observeOn(Schedulers.computation())
                .map { rawSamples ->
                    val resampledSamples = ShortArray(960)
                    resampler.resample(rawSamples, resampledSamples)

                    val levelPercent = computeLevelPercent(resampledSamples)
                    preprocessor.process(resampledSamples)
                    // The encoded fields stay unset here and are filled in only for frames that
                    // pass the filter.
                    RecordedSample(frameCounter++, rawSamples, resampledSamples, levelPercent)
                }
                .filter { recordedSample ->
                    if (voiceDetector.preprocessor.process(recordedSample.resampledSamples) == 99) {
                        // The code treats a return value of 99 from the separate voice-detection
                        // preprocessor as speech.
                        voiceDetector.lastVoiceTime = SystemClock.elapsedRealtime()
                    }
                    // Remove trailing noise - just hold on to the previous timestamp until 2 sec. timeout
                    val speaking = SystemClock.elapsedRealtime() - voiceDetector.lastVoiceTime < 2000
                    // if state changed
                    if (recordingActiveSetting.value != speaking) {
                        // Publishes only on a change of state. For example, after speech at t=0
                        // the frames pass until t reaches 2000 ms, and then STOP is sent once and
                        // later frames are dropped.
                        appBus.publisher.onNext(if (speaking) EventSendingAudio.START else EventSendingAudio.STOP)
                    }
                    recordingActiveSetting.value = speaking
                    speaking
                }
                .map { recordedSample ->
                    val temp = ByteArray(1024)
                    // Only speaking frames reach the encoder.
                    val encodedSize = opusEncoder.encode(recordedSample.resampledSamples, temp)
                    val encodedSample = ByteArray(encodedSize)
                    System.arraycopy(temp, 0, encodedSample, 0, encodedSize)
                    recordedSample.encodedSample = encodedSample
                    recordedSample.icomAudioSample =
                        IntercomMessages.createAudioSample(recordedSample.sequenceNumber, encodedSample)
                    recordedSample
                }
        }

    private fun computeLevelPercent(resampledSamples: ShortArray): Int {
        // The amplitude is halved and truncated to an integer before tracking.
        val normalized = (Amplitude.process(resampledSamples) * 0.5f).toInt()

        levelTracker.let {
            // peakLevel follows the peak. Above 1000 it decays by 0.1% for each frame that does
            // not exceed it.
            if (normalized > it.peakLevel) it.peakLevel = normalized
            else if (it.peakLevel > 1000) it.peakLevel = (it.peakLevel * 0.999f).toInt()

            // floorLevel only ever moves down, to 100 above the quietest level seen.
            val proposedMin = normalized + 100
            // A louder frame never raises the floor.
            if (proposedMin < it.floorLevel) it.floorLevel = proposedMin
        }

        // Without a usable range the level counts as full
        val range = levelTracker.peakLevel - levelTracker.floorLevel
        // Applies when peakLevel is not above floorLevel.
        var levelPercent = 100
        if (range >= 1) {
            // For example, with peakLevel 2000, floorLevel 300 and normalized 1150: range is 1700,
            // and (850 * 100) / 1700 = 50.
            val scaled = (normalized - levelTracker.floorLevel) * 100 / range
            // A level below the floor gives a negative value that becomes 0; for example, floor
            // 300 and normalized 250 give 0.
            if (scaled <= 100) levelPercent = if (scaled < 1) 0 else scaled
        }
        return levelPercent
    }
}
