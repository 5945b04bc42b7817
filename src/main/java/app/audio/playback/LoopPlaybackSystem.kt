/*
 * Plays mixed device audio through one AudioTrack, paced by the track's own periodic position
 * callbacks. transitionToStart records the config, subscribes to the device map so the devices
 * list stays current, builds the track for the running API level and starts a thread whose run()
 * installs a Looper, attaches PlaybackPositionUpdater, starts playback and primes the track with
 * silence every 20 ms. On the first periodic callback the updater cancels that timer and from then
 * on writes one mixed period per callback. transitionToStop tears all of this down, and because
 * its flag is never reset, only the first call does any work.
 */
package app.audio.playback

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.audio.SampleRateProvider
import app.lifecycle.StartStopMachine
import app.prefs.ObservableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.device.IntercomDevice
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LoopPlaybackSystem(
    private val deviceSource: ObservableMap<out Map<Int, IntercomDevice>, Int, IntercomDevice>,
    sampleRateProvider: SampleRateProvider,
    private val playbackMode: PlaybackMode,
    private val audioSessionId: Int
) : StartStopMachine(), PlaybackSystem, Runnable {

    /**
     * Built in transitionToStart on the calling thread, driven from the playback thread, and
     * nulled in transitionToStop only when stop() succeeds.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * Bound to the playback thread's Looper so position callbacks run there; transitionToStop
     * quits that looper through it.
     */
    private var handler: Handler? = null
    private val disposables = CompositeDisposable()
    /**
     * The device source must emit before the first periodic callback, because reading this
     * lateinit list earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var devices: List<IntercomDevice>

    /**
     * Silence-priming timer from run(); it is disposed by itself after index 100, by the first
     * periodic callback, or on stop.
     */
    internal var timerSubscription: Disposable? = null
    private var stopped = false
    /**
     * The rate is read once at construction and stays fixed for this instance.
     */
    private val sampleRate: Int = sampleRateProvider.getSampleRate()
    /**
     * One 20 ms period in frames, used both as the notification period and as the mix block
     * length: 960 at 48000 Hz, 882 at 44100 Hz.
     */
    internal val periodSamples: Int = sampleRate / 50

    private var playbackThread: Thread? = null
    private var playbackConfig: PlaybackConfig? = null

    /**
     * False until the first periodic callback, which uses it to cancel the priming timer exactly
     * once.
     */
    internal var initialized = false

    init {
        if (Timber.treeCount() > 0) {
            Timber.d("AudioSessionId: $audioSessionId")
        }
        FirebaseCrashlytics.getInstance()
            .log("ClassicLoopWithNotificationPlaybackSystem: init")
    }

    /**
     * Writes only while the track is initialized and playing. It loops until the whole array is
     * accepted, because a streaming write may take fewer samples than offered; a failed write ends
     * it.
     */
    internal fun writeSamples(audioTrack: AudioTrack, samplesToWrite: ShortArray) {
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            var writeOffset = 0
            // Example: offering 960 samples, a write that returns 400 moves the offset to 400, and
            // the next call offers the remaining 560.
            while (writeOffset < samplesToWrite.size) {
                try {
                    val result = audioTrack.write(
                        samplesToWrite,
                        writeOffset,
                        samplesToWrite.size - writeOffset
                    )
                    // An error code drops the rest of the block.
                    when (result) {
                        AudioTrack.ERROR, AudioTrack.ERROR_BAD_VALUE, AudioTrack.ERROR_INVALID_OPERATION, AudioTrack.ERROR_DEAD_OBJECT -> {
                            return
                        }
                        else ->
                            writeOffset += result
                    }
                } catch (illegalStateException: IllegalStateException) {
                    // A track in an illegal state stops the whole system through stop() instead of
                    // retrying the write.
                    stop()
                    return
                }
            }
        }
    }

    /**
     * Body of the playback thread: the listener's handler is tied to this thread's Looper, and
     * Looper.loop() blocks until transitionToStop quits it.
     */
    override fun run() {
        // Raises this thread to urgent-audio priority so the mixing callbacks that run on it are
        // scheduled ahead of ordinary threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        // prepare() must come before myLooper(), which otherwise returns null, so the whole let
        // block would be skipped.
        Looper.prepare()
        Looper.myLooper()?.let { looper ->
            handler = Handler(looper)
            audioTrack?.let { track ->
                track.setPlaybackPositionUpdateListener(PlaybackPositionUpdater(this), handler)
                try {
                    // Requests a callback every periodSamples frames, so one callback comes per 20
                    // ms of playback.
                    track.setPositionNotificationPeriod(periodSamples)
                    track.play()
                    FirebaseCrashlytics.getInstance()
                        .log("ClassicLoopWithNotificationPlaybackSystem: setupAudioTrack finished correctly")
                } catch (illegalStateException: IllegalStateException) {
                    FirebaseCrashlytics.getInstance()
                        .log("ClassicLoopWithNotificationPlaybackSystem: setupAudioTrack IllegalStateException!!")
                    // Rethrowing ends the thread before Looper.loop(), so neither callbacks nor
                    // priming ever run.
                    throw illegalStateException
                }
                // Primes the track with silence until periodic notifications take over
                timerSubscription = Observable.interval(20, TimeUnit.MILLISECONDS)
                    .subscribeBy { l: Long ->
                        if (Timber.treeCount() > 0) {
                            Timber.d("Initialization: $l")
                        }
                        // Indices start at 0, so the timer disposes itself at index 101 but still
                        // writes that block, giving at most 102 blocks, about two seconds.
                        if (l > 100) {
                            timerSubscription?.dispose()
                        }
                        // Observable.interval emits on an RxJava computation thread, so these 960
                        // zero samples are written from there, not from this thread, and their
                        // count does not follow periodSamples.
                        writeSamples(track, ShortArray(960))
                    }
            }
            // Blocks here dispatching position callbacks until the looper is quit.
            Looper.loop()
        }
    }

    /**
     * Builds the track on the calling thread and starts the playback thread last, so run() sees
     * the assigned track.
     */
    override fun transitionToStart() {
        if (Timber.treeCount() > 0) {
            Timber.d("transitionToStart")
        }
        val playbackConfig =
            PlaybackConfig(
                sampleRate = this.sampleRate,
                playbackMode = this.playbackMode,
                audioSessionId = this.audioSessionId
            )
                .also {
                    this.playbackConfig = it
                }
        // The config was just constructed and is never null, so this block always runs.
        playbackConfig?.let {
            // Each map emission replaces devices; the subscription lives in disposables and is
            // cleared on stop.
            disposables.addAll(deviceSource.observable.map(DeviceListMapper).subscribeBy {
                this.devices = it
            })

            FirebaseCrashlytics.getInstance().log(
                "createAudioTrack: " +
                        "sampleRate: ${it.sampleRate}," +
                        "playbackMode: ${it.playbackMode}," +
                        "audioSessionId: ${it.audioSessionId}"
            )

            // All three builds use 16-bit mono PCM at the provider's rate, speech content, the
            // mode's usage, the minimum buffer size and the session id.
            audioTrack = when {
                // From API 26, low latency is requested through the performance mode.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    FirebaseCrashlytics.getInstance().log("createAudioTrack26")
                    AudioTrack.Builder()
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setSampleRate(it.sampleRate)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build()
                        )
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .setUsage(it.playbackMode.streamUsage)
                                .build()
                        )
                        .setBufferSizeInBytes(
                            AudioTrack.getMinBufferSize(
                                it.sampleRate,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT
                            )
                        )
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                        .setSessionId(it.audioSessionId)
                        .build()
                }
                // On API 24 and 25, the low-latency flag on the audio attributes is used instead.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    FirebaseCrashlytics.getInstance().log("createAudioTrack24")
                    AudioTrack.Builder()
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setSampleRate(it.sampleRate)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build()
                        )
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .setUsage(it.playbackMode.streamUsage)
                                .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                                .build()
                        )
                        .setBufferSizeInBytes(
                            AudioTrack.getMinBufferSize(
                                it.sampleRate,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT
                            )
                        )
                        .setSessionId(it.audioSessionId)
                        .build()
                }
                else -> {
                    // Below API 24, the constructor builds a streaming track and makes no
                    // low-latency request.
                    FirebaseCrashlytics.getInstance().log("createAudioTrack21")

                    AudioTrack(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .setUsage(it.playbackMode.streamUsage)
                            .build(),
                        AudioFormat.Builder()
                            .setSampleRate(it.sampleRate)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                        AudioTrack.getMinBufferSize(
                            it.sampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT
                        ),
                        AudioTrack.MODE_STREAM,
                        it.audioSessionId
                    )
                }
            }
            // The system itself is the Runnable, so the new thread executes run().
            playbackThread = Thread(this)
            playbackThread?.start()
        }
    }

    /**
     * Only the first call releases anything, whichever thread makes it.
     */
    override fun transitionToStop() {
        if (Timber.treeCount() > 0) {
            Timber.d("transitionToStop")
        }

        // also yields the old value while setting the flag, so the block runs only when stopped
        // was still false.
        if (!stopped.also {
                stopped = true
            }) {
            if (Timber.treeCount() > 0) {
                Timber.d("release")
            }
            // clear() disposes the device subscription but leaves the composite usable.
            disposables.clear()
            this.timerSubscription?.dispose()
            // Quitting the looper drops pending callbacks and lets run() return from
            // Looper.loop(), ending the thread; it does nothing if run() has not yet created the
            // handler.
            handler?.looper?.quit()

            // If stop() throws IllegalStateException, the track is still released, but nulling the
            // field and the initialized reset are skipped.
            try {
                this.audioTrack?.stop()
                this.audioTrack?.release()
                this.audioTrack = null
                this.initialized = false
            } catch (e: IllegalStateException) {
                this.audioTrack?.release()
            }
        }
    }
}
