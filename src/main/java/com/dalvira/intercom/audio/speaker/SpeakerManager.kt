/*
 * Keeps the phone's speakerphone in step with an observable on/off preference while the machine is
 * started, and puts back the speakerphone state found at start when it stops. transitionToStart
 * records the current speakerphone flag, then subscribes to the preference. Each distinct value
 * swaps the running job held in one SerialDisposable: a repeating SpeakerOnAction for true, or a
 * single SpeakerOffAction on the computation scheduler for false. transitionToStop uses the same
 * slot to restore the saved flag and drops the preference subscription.
 */
package com.dalvira.intercom.audio.speaker

import android.media.AudioManager
import app.speaker.SpeakerOffAction
import app.speaker.SpeakerOnAction
import app.lifecycle.StartStopMachine
import app.prefs.ObservableValue
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.base.Transitionable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SpeakerManager(val audioManager: AudioManager, private val speakerOn: ObservableValue<Boolean>)
    : StartStopMachine(), Transitionable {

    /**
     * Speakerphone state read in transitionToStart and written back in transitionToStop, so a stop
     * without a prior start writes false.
     */
    private var speakerphoneWasOn = false

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds at most one speaker job; each set() disposes the previous one, so turning the speaker
     * off also cancels the repeating on-interval.
     */
    private val speakerDisposable = SerialDisposable()

    override fun transitionToStart() {
        // The treeCount check skips the log call when no Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("transitionToStart")

        speakerphoneWasOn = audioManager.isSpeakerphoneOn

        // distinctUntilChanged keeps repeated equal values from restarting the job: the sequence
        // true, true, false causes one on-job and then one off-job.
        val speakerObservable = speakerOn.asObservable()
                .distinctUntilChanged()

        compositeDisposable.add(speakerObservable.subscribeBy { speakerOnState ->
            when {
                speakerOnState == true -> {
                    if (Timber.treeCount() > 0) Timber.d("Enable Speaker")

                    // Re-applies the speaker state every 120 seconds while enabled
                    val speakerOnObservable = Observable.interval(0, 120, TimeUnit.SECONDS)
                    val d = speakerOnObservable.subscribeBy(onNext = SpeakerOnAction(this))
                    speakerDisposable.set(d)
                }
                speakerOnState == false -> {
                    if (Timber.treeCount() > 0) Timber.d("Disable Speaker")

                    val speakerOffObservable = Observable.just(1).observeOn(Schedulers.computation())
                    val d = speakerOffObservable.subscribeBy(onNext = SpeakerOffAction(this))
                    speakerDisposable.set(d)
                }
            }
        })

    }

    override fun transitionToStop() {
        if (Timber.treeCount() > 0) Timber.d("transitionToStop")

        // Going through speakerDisposable disposes any running on-interval before the restore
        // runs. That slot is not cleared here, so the restore emission still fires after the
        // preference subscription is cleared.
        val speakerObservable = Observable.just(1).observeOn(Schedulers.computation())
        val d = speakerObservable.subscribeBy(onNext = { audioManager.isSpeakerphoneOn = speakerphoneWasOn })
        speakerDisposable.set(d)
        // clear() disposes the preference subscription but keeps the container usable, so a later
        // transitionToStart can add to it again.
        compositeDisposable.clear()
    }

}
