/*
 * Turns media-session button events into start and stop recording commands and keeps a four-phase
 * push-to-talk state machine. Events posted on mediaButtonEvents feed Rx pipelines that map
 * volume-key directions, or play and camera releases, to EventAudioRecording values. The toggling
 * pipelines choose STOP or START from the current phase in stateStore. Screen and sending-audio
 * changes move that phase, and onPttVolumeButton, onFastSwitchVolumeButton and onSwitchMediaButton
 * each relay a command onto appBus.
 */
package app.di.ptt

import app.extensions.bindTransitions
import app.events.EventBus
import app.prefs.ObservableValue
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import com.tinder.StateMachine
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import timber.log.Timber

class PttViewModel(
  val sendingAudio: ObservableValue<Boolean>,
  val screenOn: ObservableValue<Boolean>,
  val appBus: EventBus,
  val buttons: List<PttButton.MediaSessionPttButton>
) {
  val disposables: CompositeDisposable = CompositeDisposable()
  /**
   * Only the first VOLUME button is kept, and the field is null if there is none; further VOLUME
   * buttons appear neither here nor in otherButtons.
   */
  val volumeButton: PttButton.MediaSessionPttButton? =
    buttons.firstOrNull { it.mediaButtonType == MediaButtonType.VOLUME }
  val otherButtons: List<PttButton.MediaSessionPttButton> =
    buttons.filter { it.mediaButtonType != MediaButtonType.VOLUME }
  val mediaSession: MediaEventDetector = MediaEventDetector()
  val mediaButtonEvents: EventBus = EventBus()

  /**
   * Each SerialDisposable is added to disposables when it is created, so disposing the composite
   * also releases whatever subscription the serial disposable holds at that moment.
   */
  val volumeButtonSubscription = SerialDisposable().also { disposables.add(it) }
  val screenOnSubscription = SerialDisposable().also { disposables.add(it) }

  /**
   * Repeats of the same direction are dropped before mapping, so PRESS_UP, PRESS_UP, RELEASE gives
   * START then STOP, while PRESS_UP then PRESS_DOWN gives START twice.
   */
  val pttVolumeButtonObservable: Observable<EventAudioRecording> =
    mediaButtonEvents.observe(MediaEventDetector.MediaButtonEvent.VolumeButton::class.java)
      .map(EventFieldMapper.firstField)
      .distinctUntilChanged()
      .map(RecordingMapper)

  // Every release toggles recording depending on the current phase.
  val fastSwitchVolumeButtonObservable: Observable<EventAudioRecording> =
    mediaButtonEvents.observe(MediaEventDetector.MediaButtonEvent.VolumeButton::class.java)
      .distinctUntilChanged()
      .filter(ReleaseFilter)
      .map(Function<MediaEventDetector.MediaButtonEvent.VolumeButton, EventAudioRecording> {
        // stateStore is initialized further down the class body, so this lambda reads it only when
        // an event arrives, and nothing may subscribe before construction finishes. Held or Idle
        // gives STOP; Pressed or Released gives START.
        if (isActiveState(stateStore.state)) EventAudioRecording.STOP else EventAudioRecording.START
      })
  /**
   * These three fields only alias the shared EventMapper instances: logDirection logs every
   * direction, dropRelease removes RELEASE, and dropRepeatsAndRelease removes consecutive repeats
   * first and RELEASE after.
   */
  val logDirection: ObservableTransformer<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.thirdMapper
  val dropRelease: ObservableTransformer<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.secondMapper
  val dropRepeatsAndRelease: ObservableTransformer<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.firstMapper
  /**
   * Passes itself to RecordingStateMapper as a StateSource whose viewModel is this instance, and
   * that mapper turns each direction into a recording command.
   */
  val recordingMapper: ObservableTransformer<MediaEventDetector.VolumeDirection, EventAudioRecording> =
    object : ObservableTransformer<MediaEventDetector.VolumeDirection, EventAudioRecording>, StateSource {
      override val viewModel get() = this@PttViewModel
      override fun apply(upstream: Observable<MediaEventDetector.VolumeDirection>): ObservableSource<EventAudioRecording> =
        upstream.map(RecordingStateMapper(this))
    }
  /**
   * Logs each raw direction with the prefix a:, drops repeats and then RELEASE, logs the survivors
   * with b:, then maps them. Example: PRESS_UP, PRESS_UP, RELEASE, PRESS_UP reaches the mapper as
   * PRESS_UP, PRESS_UP, because the RELEASE breaks the run before it is filtered out.
   */
  val volumeRecordings: Observable<EventAudioRecording> =
    mediaButtonEvents.observe(MediaEventDetector.MediaButtonEvent.VolumeButton::class.java)
      .map(EventFieldMapper.thirdField)
      .compose(logDirection)
      .doOnNext(EventLogger.downLogger)
      .compose(dropRepeatsAndRelease)
      .doOnNext(EventLogger.upLogger)
      .compose(recordingMapper)
      .doOnNext(RecordingLogger.stopLogger)
  /**
   * Unlike volumeRecordings, this removes RELEASE without removing repeats, so every press
   * direction reaches the mapper.
   */
  val buttonRecordings: Observable<EventAudioRecording> =
    mediaButtonEvents.observe(MediaEventDetector.MediaButtonEvent.VolumeButton::class.java)
      .map(EventFieldMapper.secondField)
      .compose(logDirection)
      .compose(dropRelease)
      .compose(recordingMapper)
      .doOnNext(RecordingLogger.startLogger)
  val mediaButtonSubscription = SerialDisposable().also { disposables.add(it) }
  /**
   * Looks at every MediaButtonEvent but keeps only Play or Camera button releases, and toggles by
   * phase in the same way as the volume fast-switch.
   */
  val switchMediaButtonObservable: Observable<EventAudioRecording> =
    mediaButtonEvents.observe(MediaEventDetector.MediaButtonEvent::class.java)
      .filter(ButtonReleaseFilter)
      .map(Function<MediaEventDetector.MediaButtonEvent, EventAudioRecording> {
        if (isActiveState(stateStore.state)) EventAudioRecording.STOP else EventAudioRecording.START
      })

  val onMediaSessionEvent = MediaEventHandler(this)
  val onSwitchScreenOn = SwitchVolumeButtonHandler(this)

  /** Screen on moves the phase to Pressed/Held, screen off to Released/Idle. */
  fun onScreenOnChanged(screenOn: Boolean) {
    // Among the handlers shown, Start moves Released to Pressed and Stop moves Pressed to
    // Released, while ActiveBinding maps Stop in Held to Idle.
    stateStore.transition(if (screenOn) Intent2.Start else Intent2.Stop)
  }

  /** Sending audio moves the phase to the active Held/Idle, not sending back to Pressed/Released. */
  fun onSendingAudioChanged(sendingAudio: Boolean) {
    // Cancel moves Pressed to Held and Released to Idle; IdleBinding maps Reset in Held back to
    // Pressed.
    stateStore.transition(if (sendingAudio) Intent2.Cancel else Intent2.Reset)
  }

  /**
   * All three methods push onto the same appBus relay, so a subscriber there cannot tell which
   * pipeline a command came from.
   */
  fun onPttVolumeButton(event: EventAudioRecording) = appBus.relay.accept(event)
  fun onFastSwitchVolumeButton(event: EventAudioRecording) = appBus.relay.accept(event)
  fun onSwitchMediaButton(event: EventAudioRecording) = appBus.relay.accept(event)

  sealed class Intent2 {
    object Start : Intent2()
    object Cancel : Intent2()
    object Reset : Intent2()
    object Stop : Intent2()
  }

  sealed class Phase {
    object Released : Phase()
    object Pressed : Phase()
    object Idle : Phase()
    object Held : Phase()
  }

  /**
   * This is the last property initialized, and StateMachine.create runs StateGraph immediately, so
   * the graph, and its read of screenOn, happen during construction.
   */
  val stateStore: StateMachine<Phase, Intent2, Any> = StateMachine.create(StateGraph())

  /** Builds the phase graph: initial phase and the transitions of each phase. */
  inner class StateGraph : (StateMachine.GraphBuilder<Phase, Intent2, Any>) -> Unit, PttHost {
    override val viewModel get() = this@PttViewModel
    override fun invoke(graph: StateMachine.GraphBuilder<Phase, Intent2, Any>) {
      // Read once when the graph is built: true starts in Pressed, false in Released. Later
      // changes to screenOn do not move the initial phase.
      graph.initialState(if (screenOn.value) Phase.Pressed else Phase.Released)

      val pressedMatcher = StateMachine.Matcher.any<Phase, Phase.Pressed>(Phase.Pressed::class.java)
      graph.state(pressedMatcher, BindingRegistrar)

      val releasedMatcher = StateMachine.Matcher.any<Phase, Phase.Released>(Phase.Released::class.java)
      graph.state(releasedMatcher, ButtonModule)

      val heldMatcher = StateMachine.Matcher.any<Phase, Phase.Held>(Phase.Held::class.java)
      graph.state(heldMatcher, RecordingBindingsA)

      val idleMatcher = StateMachine.Matcher.any<Phase, Phase.Idle>(Phase.Idle::class.java)
      graph.state(idleMatcher, RecordingBindingsB)

      bindTransitions(graph, this@PttViewModel, PendingActionsRunner(this))
    }
  }

  /**
   * The when has no else branch, so adding a Phase subclass will not compile until it is
   * classified here.
   */
  fun isActiveState(phase: Phase): Boolean = when (phase) {
    Phase.Held, Phase.Idle -> true
    Phase.Pressed, Phase.Released -> false
  }

  /**
   * Keeps only events whose direction is RELEASE, the opposite of NonReleaseFilter.
   */
  object ReleaseFilter : Predicate<MediaEventDetector.MediaButtonEvent.VolumeButton> {
    override fun test(t: MediaEventDetector.MediaButtonEvent.VolumeButton): Boolean =
      t.direction == MediaEventDetector.VolumeDirection.RELEASE
  }

  object RecordingMapper :
    Function<MediaEventDetector.VolumeDirection, EventAudioRecording> {
    // The first two directions start recording, the third stops it.
    override fun apply(t: MediaEventDetector.VolumeDirection): EventAudioRecording = when (t) {
      MediaEventDetector.VolumeDirection.PRESS_UP, MediaEventDetector.VolumeDirection.PRESS_DOWN -> EventAudioRecording.START
      MediaEventDetector.VolumeDirection.RELEASE -> EventAudioRecording.STOP
    }
  }

  /**
   * Logs each command as ---->value when a Timber tree is planted; startLogger and stopLogger
   * print the same format.
   */
  class RecordingLogger(val index: Int) : Consumer<EventAudioRecording> {

    override fun accept(t: EventAudioRecording) {
      if (Timber.treeCount() > 0) {
        Timber.d("---->$t")
      }
    }

    companion object {
      val startLogger = RecordingLogger(0)
      val stopLogger = RecordingLogger(1)
    }
  }

  /**
   * The index picks the behaviour: 0 removes consecutive repeats and then RELEASE, 1 removes
   * RELEASE only, and 2 logs everything and passes it on. Any other index throws
   * IllegalStateException when the transformer is applied, not when it is constructed.
   */
  class EventMapper<Upstream, Downstream>(val index: Int) :
    ObservableTransformer<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> {
    override fun apply(upstream: Observable<MediaEventDetector.VolumeDirection>): ObservableSource<MediaEventDetector.VolumeDirection> =
      when (index) {
        0 -> upstream.distinctUntilChanged().filter(ReleaseEventFilter)
        1 -> upstream.filter(NonReleaseFilter)
        2 -> upstream.doOnNext(VolumeLogger)
        else -> throw IllegalStateException()
      }

    companion object {
      val firstMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(0)
      val secondMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(1)
      val thirdMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(2)
    }
  }

  /**
   * Indexes 0 to 2 all read the same direction field; any other index throws IllegalStateException
   * when an event is mapped.
   */
  class EventFieldMapper(val index: Int) :
    Function<MediaEventDetector.MediaButtonEvent.VolumeButton, MediaEventDetector.VolumeDirection> {
    override fun apply(t: MediaEventDetector.MediaButtonEvent.VolumeButton): MediaEventDetector.VolumeDirection =
      when (index) {
        0 -> t.direction
        1 -> t.direction
        2 -> t.direction
        else -> throw IllegalStateException()
      }

    companion object {
      val firstField = EventFieldMapper(0)
      val secondField = EventFieldMapper(1)
      val thirdField = EventFieldMapper(2)
    }

  }

  /**
   * Index 0 uses the prefix a: and any other index uses b:, so downLogger prints a: and upLogger
   * prints b:.
   */
  class EventLogger(val index: Int) :
    Consumer<MediaEventDetector.VolumeDirection> {
    override fun accept(t: MediaEventDetector.VolumeDirection) {
      if (Timber.treeCount() > 0) {
        Timber.d(if (index == 0) "a: $t" else "b: $t")
      }
    }

    companion object {
      val upLogger = EventLogger(1)
      val downLogger = EventLogger(0)
    }
  }

  /**
   * Play and Camera buttons yield their action and every other event yields null, which never
   * equals RELEASE, so only Play or Camera releases pass.
   */
  object ButtonReleaseFilter : Predicate<MediaEventDetector.MediaButtonEvent> {
    override fun test(t: MediaEventDetector.MediaButtonEvent): Boolean = when (t) {
      is MediaEventDetector.MediaButtonEvent.PlayButton -> t.action
      is MediaEventDetector.MediaButtonEvent.CameraButton -> t.action
      else -> null
    } == MediaEventDetector.ButtonAction.RELEASE
  }
}
