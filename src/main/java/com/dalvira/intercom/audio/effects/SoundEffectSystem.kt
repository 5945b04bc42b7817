/*
 * Plays short interface sounds from a SoundPool in response to app bus events: a start cue when
 * audio sending begins, a stop cue half a second after it ends, beeps when a call starts or ends,
 * and a throttled ring. Starting builds the pool with the current playback mode's stream usage,
 * loads five clips and subscribes to the bus and the preferences. Stopping disposes those
 * subscriptions, resets every sound id to the unloaded marker and releases the pool. Most handlers
 * first stop every stream this class started, so a new cue cuts off the previous one.
 */
package com.dalvira.intercom.audio.effects

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.base.Transitionable
import com.torreren.R
import com.dalvira.intercom.model.EventIcomCallEnded
import com.dalvira.intercom.model.EventIcomCallInProgress
import com.dalvira.intercom.model.EventPlayRing
import com.dalvira.intercom.model.EventSendingAudio
import com.dalvira.intercom.model.PlaybackMode
import app.events.EventBus
import app.lifecycle.StartStopMachine
import app.prefs.ObservableValue
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SoundEffectSystem(
    val context: Context,
    val soundEnabledPref: ObservableValue<Boolean>,
    val appBus: EventBus,
    val playbackMode: ObservableValue<PlaybackMode>,
    val volumePref: ObservableValue<Int>
) : StartStopMachine(), Transitionable {
    /**
     * Non-null only between transitionToStart and transitionToStop; while null, every play and
     * stop helper does nothing.
     */
    var soundPool: SoundPool? = null
    val disposables = CompositeDisposable()
    /**
     * Carries STOP and DONE events so the stop cue is played 500 ms later through a delayed
     * subscription instead of at once.
     */
    val audioRecordingStopSubject = BehaviorSubject.create<EventSendingAudio>()

    var enabled: Boolean
    /**
     * Preference percent turned into the gain SoundPool.play takes, e.g. a stored 75 becomes 0.75
     * for both channels.
     */
    var volumeScale: Float
    /**
     * Int.MIN_VALUE marks a clip as not loaded; transitionToStop resets all five ids to it, and
     * the play helpers check it before playing.
     */
    var startTalkSoundId = Int.MIN_VALUE
    var stopTalkSoundId = Int.MIN_VALUE
    var beepOnSoundId = Int.MIN_VALUE
    var beepOffSoundId = Int.MIN_VALUE
    var ringSoundId = Int.MIN_VALUE
    /**
     * Stream ids returned by SoundPool.play, kept so stopAllStreams can cut off cues that are
     * still sounding.
     */
    private val playingStreamIds = mutableListOf<Int>()

    init {
        enabled = soundEnabledPref.value
        volumeScale = volumePref.value.toFloat() / 100
    }

    override fun transitionToStart() {
        if (Timber.treeCount() > 0) Timber.v("transitionToStart")
        // At most two streams play at once, and the usage comes from the current playback mode,
        // which is why a mode change rebuilds the pool.
        soundPool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(playbackMode.value.streamUsage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        soundPool?.let { pool ->
            startTalkSoundId = pool.load(context, R.raw.start_talk, 1)
            stopTalkSoundId = pool.load(context, R.raw.stop_talk, 1)
            beepOnSoundId = pool.load(context, R.raw.beep_on, 1)
            beepOffSoundId = pool.load(context, R.raw.beep_off, 1)
            ringSoundId = pool.load(context, R.raw.call, 1)

            disposables.addAll(
                soundEnabledPref.asObservable().subscribeBy { enabled = it },

                appBus.listen(EventSendingAudio::class.java)
                    .subscribeBy { event ->
                        if (enabled) {
                            // Runs only while enabled, so even QUEUED and FAILED events silence
                            // any cue that is playing.
                            stopAllStreams()
                            when (event) {
                                EventSendingAudio.START -> playStartTalk()
                                EventSendingAudio.QUEUED -> {}
                                // The stop cue is handed to the delayed subject rather than played
                                // here.
                                EventSendingAudio.STOP, EventSendingAudio.DONE -> audioRecordingStopSubject.onNext(event)
                                EventSendingAudio.FAILED -> {}
                            }
                        }
                    },
                audioRecordingStopSubject.delay(500, TimeUnit.MILLISECONDS).subscribeBy { playAudioRecordingStopped() },
                appBus.listen(EventIcomCallInProgress::class.java).subscribeBy {
                    // Streams are stopped even when sound is disabled, unlike in the sending-audio
                    // handler.
                    stopAllStreams()
                    if (enabled) playBeepOn()
                },
                appBus.listen(EventIcomCallEnded::class.java).subscribeBy {
                    stopAllStreams()
                    if (enabled) playBeepOff()
                },
                appBus.listen(EventPlayRing::class.java).throttleFirst(2, TimeUnit.SECONDS).subscribeBy {
                    stopAllStreams()
                    if (enabled) playRing()
                },
                // Re-instigate the playback, because we just need to reload the stream configuration
                playbackMode.asObservable().observeOn(Schedulers.computation()).skip(1).subscribeBy { mode ->
                    if (Timber.treeCount() > 0) Timber.v("Playback mode changed, new mode $mode")
                    // stop then start rebuilds the pool with the new mode's usage; skip(1) drops
                    // the first emission, so only later changes cause a rebuild.
                    stop()
                    start()
                },
                volumePref.asObservable().subscribeBy { volume ->
                    if (Timber.treeCount() > 0) Timber.v("New volume: $volume")
                    volumeScale = volume / 100f
                    // Plays the start cue at the new gain without checking enabled or stopping
                    // other streams.
                    playStartTalk()
                }
            )
        }
    }

    private fun stopAllStreams() {
        soundPool?.let { pool ->
            playingStreamIds.forEach { pool.stop(it) }
            // Cleared after stopping so the same ids are not stopped again on the next call.
            playingStreamIds.clear()
        }
    }

    private fun playRing() {
        if (ringSoundId != Int.MIN_VALUE) {
            if (Timber.treeCount() > 0) Timber.v("playRing")
            soundPool?.let { pool ->
                playingStreamIds += pool.play(ringSoundId, volumeScale, volumeScale, 0, 0, 1f)
            }
        }
    }

    private fun playStartTalk() {
        if (startTalkSoundId != Int.MIN_VALUE) {
            if (Timber.treeCount() > 0) Timber.v("playAudioRecordingStarted")
            soundPool?.let { pool ->
                playingStreamIds += pool.play(startTalkSoundId, volumeScale, volumeScale, 0, 0, 1f)
            }
        }
    }

    private fun playAudioRecordingStopped() {
        if (stopTalkSoundId != Int.MIN_VALUE) {
            if (Timber.treeCount() > 0) Timber.v("playAudioRecordingStopped")
            soundPool?.let { pool ->
                playingStreamIds += pool.play(stopTalkSoundId, volumeScale, volumeScale, 0, 0, 1f)
            }
        }
    }

    private fun playBeepOn() {
        if (stopTalkSoundId != Int.MIN_VALUE) {
            if (Timber.treeCount() > 0) Timber.v("playAudioRecordingStopped")
            soundPool?.let { pool ->
                playingStreamIds += pool.play(beepOnSoundId, volumeScale, volumeScale, 0, 0, 1f)
            }
        }
    }

    private fun playBeepOff() {
        if (stopTalkSoundId != Int.MIN_VALUE) {
            if (Timber.treeCount() > 0) Timber.v("playAudioRecordingStopped")
            soundPool?.let { pool ->
                playingStreamIds += pool.play(beepOffSoundId, volumeScale, volumeScale, 0, 0, 1f)
            }
        }
    }

    override fun transitionToStop() {
        if (Timber.treeCount() > 0) Timber.v("transitionToStop")
        // Subscriptions are disposed first so no event can start a cue while the pool is being
        // released.
        disposables.clear()
        startTalkSoundId = Int.MIN_VALUE
        stopTalkSoundId = Int.MIN_VALUE
        beepOnSoundId = Int.MIN_VALUE
        beepOffSoundId = Int.MIN_VALUE
        ringSoundId = Int.MIN_VALUE
        soundPool?.let {
            it.release()
        }
        // Set to null after release so later helper calls skip the released pool.
        soundPool = null
    }
}
