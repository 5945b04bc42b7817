/*
 * Turns raw media button events into transitions of a button state machine. Starting subscribes to
 * the detector's relay before starting the detector, wrapping volume events as PressEvent, play
 * events as TapEvent and camera events as LongPressEvent. Each state's handlers come from its own
 * binding object, and the graph is passed to bindTransitions with a ButtonEventDispatcher for this
 * controller. A five-second key-release timer, started and cancelled through the instance or
 * companion methods, runs DelayedReset unless it is cancelled first. Stopping halts the detector,
 * drops the timer and clears subscriptions, leaving the machine's current state as it was.
 */
package app.media.buttons

import android.os.SystemClock
import app.events.RelayHolder
import app.extensions.bindTransitions
import app.lifecycle.StartStopMachine
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * PTT control via media button events.
 */
class PttMediaSessionController : StartStopMachine()
{
    /** States for the physical button logic */
    sealed class MediaButtonState
    {
        object IdleState                                 : MediaButtonState()
        // Holds the SystemClock.elapsedRealtime stamp of the volume press that entered this state,
        // taken from PressEvent.timestamp by the idle bindings, not a duration.
        class  TimeoutState(val elapsedMillis: Long)     : MediaButtonState()
        object PendingState                              : MediaButtonState()
        object PressState                                : MediaButtonState()
        object HoldState                                 : MediaButtonState()
        object TapState                                  : MediaButtonState()
        object DoubleTapState                            : MediaButtonState()
    }

    /** Events for the physical button logic */
    sealed class MediaButtonEvent
    {
        // The timestamp defaults to the boot-relative monotonic clock at construction, so it marks
        // when the detector event was wrapped and ignores wall-clock changes.
        class PressEvent     (val press     : MediaEventDetector.MediaButtonEvent.VolumeButton, val timestamp: Long = SystemClock.elapsedRealtime()) : MediaButtonEvent()
        class TapEvent       (val tap       : MediaEventDetector.MediaButtonEvent.PlayButton) : MediaButtonEvent()
        class LongPressEvent (val longPress : MediaEventDetector.MediaButtonEvent.CameraButton) : MediaButtonEvent()
        object IdleEvent                                                   : MediaButtonEvent()
        object ResetEvent                                                  : MediaButtonEvent()
    }

    /** State machine return for physical button state and event */
    sealed class StateEffect
    {
        object VolumeButtonDownEffect                                                      : StateEffect()
        data class VolumeButtonDetectedEffect(val pressType: PressType?)                         : StateEffect()
        object StartRecordingEffect                                                        : StateEffect()
        object CameraButtonUpEffect                                                        : StateEffect()
        object CameraButtonDownEffect                                                      : StateEffect()
        object ConfirmReleaseEffect                                                        : StateEffect()
        object StopRecordingEffect                                                         : StateEffect()
    }

    /** Events for the virtual button logic */
    sealed class PttButtonEvent
    {
        class PttButtonDown(val button: PttButton.MediaSessionPttButton) : PttButtonEvent()
        class PttButtonUp  (val button: PttButton.MediaSessionPttButton) : PttButtonEvent()
    }

    /**
     * Holds the latest key-release timeout; null until the first initKeyReleaseTimeout and
     * reassigned on each call.
     */
    private var keyReleaseTimer : Disposable? = null
    val audioEvents             = RelayHolder <PttButtonEvent>()
    /**
     * Holds the detector subscription; cleared rather than disposed on stop so the same container
     * still accepts subscriptions on the next start.
     */
    private val disposables     = CompositeDisposable()
    private val mediaEventDetector = MediaEventDetector()

    /**
     * With Tinder's machine, an event that the current state's bindings don't handle yields an
     * invalid transition and leaves the state unchanged.
     */
    val stateMachine = StateMachine.create<MediaButtonState, MediaButtonEvent, StateEffect> {

        // Starting state
        initialState(MediaButtonState.IdleState)

        // binds the idle logic
        state<MediaButtonState.IdleState>(MediaSessionBindingsInstaller)

        // binds the timeout logic
        state<MediaButtonState.TimeoutState>(VolumeRegistrar)

        state<MediaButtonState.PendingState>(ForwardRegistrar)

        state<MediaButtonState.PressState>(PlayRegistrar)

        state<MediaButtonState.HoldState>(PlayForwardRegistrar)

        state<MediaButtonState.TapState>(CameraRegistrar)

        state<MediaButtonState.DoubleTapState>(ForwardCameraRegistrar)

        bindTransitions(this, this@PttMediaSessionController, ButtonEventDispatcher(this@PttMediaSessionController))

    }

    /**
     * These take the controller explicitly and only delegate, so code holding a controller
     * reference can drive the timer.
     */
    companion object
    {
        /** The dispatcher's form of [initKeyReleaseTimeout]: for [owner]. */
        fun initKeyReleaseTimeout(owner: PttMediaSessionController) = owner.initKeyReleaseTimeout()

        fun cancelKeyReleaseTimeout(owner: PttMediaSessionController) = owner.cancelKeyReleaseTimeout()
    }

    /** Initializes the timeout timer to reset the physical button state if no release event is found */
    fun initKeyReleaseTimeout()
    {
        if (Timber.treeCount() > 0) {
            Timber.v("initKeyReleaseTimeout")
        }

        // The timer emits once after five seconds, on RxJava's computation scheduler by default,
        // and that emission runs DelayedReset unless the subscription was disposed first.
        val timeout       = Observable.timer(5, TimeUnit.SECONDS)
        keyReleaseTimer   = timeout.subscribeBy(onNext = DelayedReset(this@PttMediaSessionController))
    }

    /** Cancels the timeout timer for the physical button press logic */
    fun cancelKeyReleaseTimeout()
    {
        if (Timber.treeCount() > 0) {
            Timber.v("cancelKeyReleaseTimeout")
        }

        // Null before any timer exists; disposing a finished or already disposed timer has no
        // effect.
        keyReleaseTimer?.dispose()
    }

    override fun transitionToStart()
    {
        /** Setup media button event callback */
        disposables.addAll(

            mediaEventDetector.eventBus.relay.subscribeBy(onNext = {
                if (Timber.treeCount() > 0) {
                    Timber.v("MediaButtonType: $it")
                }

                when (it)
                {
                    is MediaEventDetector.MediaButtonEvent.VolumeButton -> stateMachine.transition(MediaButtonEvent.PressEvent(it))
                    is MediaEventDetector.MediaButtonEvent.PlayButton   -> stateMachine.transition(MediaButtonEvent.TapEvent(it))
                    is MediaEventDetector.MediaButtonEvent.CameraButton -> stateMachine.transition(MediaButtonEvent.LongPressEvent(it))
                }

            })

        )

        // Started only after subscribing, so events from the first moment reach the state machine.
        mediaEventDetector.start()
    }

    override fun transitionToStop()
    {
        mediaEventDetector.stop()
        // Disposed here so a pending timeout cannot run DelayedReset after the controller has
        // stopped.
        keyReleaseTimer?.dispose()

        disposables.clear()
    }

}
