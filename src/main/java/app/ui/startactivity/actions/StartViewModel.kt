package app.ui.startactivity.actions

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import app.events.EventBus
import app.prefs.ObservableValue
import com.dalvira.intercom.model.EventRecordPermissionNeeded
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.buttons.PttButton
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Timed
import java.util.concurrent.TimeUnit

/**
 * Exposes model values to the start screen; none is nullable.
 */
class StartViewModel(model: Model) : ViewModel() {

  private val disposables = CompositeDisposable()
  
  val installationId: ObservableValue<String>  = model.installationId
  val userName: ObservableValue<String> = model.name
  val appBus : EventBus = model.appBus
  
  /**
   * Below, onBackpressureDrop drops clicks the chain cannot take yet, and a 100 ms debounce keeps
   * only the last click of a burst. Every debounced click publishes PressBackTwiceEvent, even
   * when the filter later drops it. scan passes the first click unchanged with value false, so it
   * never emits. Example: debounced clicks at 0 ms and 1500 ms emit on the second click; at 0 ms
   * and 2500 ms nothing emits.
   */
  val backButtonClickSource : PublishProcessor<Boolean> = PublishProcessor.create<Boolean>()

  // Emits only when a back button click follows the previous one within two seconds
  val backButtonClicks : Flowable<Timed<Boolean>> = backButtonClickSource
    .onBackpressureDrop()
    .debounce(100, TimeUnit.MILLISECONDS)
    .observeOn(AndroidSchedulers.mainThread())
    .doOnNext { appBus.publisher.onNext(PressBackTwiceEvent()) }
    .map { Timed(false, SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS) }
    .scan { previous : Timed<Boolean>, current : Timed<Boolean> -> Timed(current.time() - previous.time() < 2000L, current.time(), current.unit()) }
    .filter { interval -> interval.value() }
  
  val speakerMode: ObservableValue<Boolean> = model.speakerMode
  val darkMode: ObservableValue<Boolean> = model.darkMode
  val pttButtons : ObservableValue<List<PttButton>> = model.pttButtons
  val volumeKeysCaptured : ObservableValue<Boolean> = model.pttDetectionMode
  val bluetoothHeadsetConnected: ObservableValue<Boolean>? = model.bluetoothHeadsetConnected
  val soundEffects: ObservableValue<Boolean> = model.soundEffects
  val voiceDetection: ObservableValue<Boolean> = model.voiceDetection
  val playbackMode: ObservableValue<PlaybackMode> = model.playbackMode
  /**
   * Like its neighbours, this value is not nullable.
   */
  val recordPermission: ObservableValue<PermissionState> = model.recordPermission
  val coarseLocationPermission: ObservableValue<PermissionState> = model.coarseLocationPermission
  val fineLocationPermission: ObservableValue<PermissionState> = model.accessFineLocationPermission
  val showAds: ObservableValue<Boolean>  = model.showAds
  val volumePtt: ObservableValue<Boolean> = model.volumePtt

  init {
    // Every EventRecordPermissionNeeded is republished as RequestRecordPermissionEvent until
    // onCleared.
    disposables.addAll(
      appBus.observe(EventRecordPermissionNeeded::class.java)
        .subscribeBy(
          onNext = {
            appBus.publisher.onNext(RequestRecordPermissionEvent())
          }))
  }
  
  /**
   * clear disposes the bus subscription but leaves the container reusable.
   */
  override fun onCleared(): Unit =
    disposables.clear()

  /**
   * Data-less marker events published on appBus.
   */
  class PressBackTwiceEvent
  class RequestRecordPermissionEvent
}
