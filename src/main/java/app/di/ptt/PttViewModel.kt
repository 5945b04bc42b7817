package app.di.ptt

import a.f.b.c.u.x
import app.events.EventBus
import app.prefs.ObservableValue
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

class PttViewModel(
  val enabledState: ObservableValue<Boolean>,
  val nightModeState: ObservableValue<Boolean>,
  val registry: EventBus,
  val buttons: List<PttButton.MediaSessionPttButton>
) {
  val relay: l.b.z.a_2 = l.b.z.a_2()
  /**
   * The first VOLUME button only, or null if there is none. Any later VOLUME buttons appear in
   * neither this nor otherButtons.
   */
  val volumeButton: PttButton.MediaSessionPttButton? =
    buttons.firstOrNull { it.mediaButtonType == MediaButtonType.VOLUME }
  val otherButtons: List<PttButton.MediaSessionPttButton> =
    buttons.filter { it.mediaButtonType != MediaButtonType.VOLUME }
  val detector: MediaEventDetector = MediaEventDetector()
  val builder: EventBus = EventBus()

  val pressSubject: l.b.z.d = l.b.z.d()
  val releaseSubject: l.b.z.d = l.b.z.d()

  val pressRecordings: l.b.m_2<EventAudioRecording> =
    builder.observe(MediaEventDetector.MediaButtonEvent.VolumeEvent::class.java)
      .a(EventFieldMapper.firstField)
      .b()
      .a(RecordingMapper)

  // Every release toggles recording depending on the current phase.
  val releaseRecordings: l.b.m_2<EventAudioRecording> =
    builder.observe(MediaEventDetector.MediaButtonEvent.VolumeEvent::class.java)
      .b()
      .a(ReleaseFilter)
      .a(l.b.b0.h<MediaEventDetector.MediaButtonEvent.VolumeEvent, EventAudioRecording> {
        if (isActiveState(stateStore.a())) EventAudioRecording.STOP else EventAudioRecording.START
      })
  val mapToState: l.b.q_2<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.thirdMapper
  val mapToReleased: l.b.q_2<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.secondMapper
  val mapToAny: l.b.q_2<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> =
    EventMapper.firstMapper
  val recordingMapper: l.b.q_2<MediaEventDetector.VolumeDirection, EventAudioRecording> =
    object : l.b.q_2<MediaEventDetector.VolumeDirection, EventAudioRecording> {
      override fun a(upstream: l.b.m_2<MediaEventDetector.VolumeDirection>): l.b.p_2<EventAudioRecording> =
        upstream.a(RecordingStateMapper(this))
    }
  /**
   * Volume pipeline: log every direction, drop RELEASE, log again, then map the rest to
   * recordings.
   */
  val volumeRecordings: l.b.m_2<EventAudioRecording> =
    builder.observe(MediaEventDetector.MediaButtonEvent.VolumeEvent::class.java)
      .a(EventFieldMapper.thirdField)
      .a(mapToState)
      .a(EventLogger.downLogger)
      .a(mapToAny)
      .a(EventLogger.upLogger)
      .a(recordingMapper)
      .a(RecordingLogger.stopLogger)
  /**
   * Same as volumeRecordings, but RELEASE is dropped before anything is logged.
   */
  val buttonRecordings: l.b.m_2<EventAudioRecording> =
    builder.observe(MediaEventDetector.MediaButtonEvent.VolumeEvent::class.java)
      .a(EventFieldMapper.secondField)
      .a(mapToState)
      .a(mapToReleased)
      .a(recordingMapper)
      .a(RecordingLogger.startLogger)
  val eventSubject: l.b.z.d = l.b.z.d()
  /**
   * Only button releases pass; each one maps to STOP or START by the phase at that moment.
   */
  val stateRecordings: l.b.m_2<EventAudioRecording> =
    builder.observe(MediaEventDetector.MediaButtonEvent.ButtonAction::class.java)
      .a(ButtonReleaseFilter)
      .a(l.b.b0.h<MediaEventDetector.MediaButtonEvent.ButtonAction, EventAudioRecording> {
        if (isActiveState(stateStore.a())) EventAudioRecording.STOP else EventAudioRecording.START
      })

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
   * Declared after the pipelines that read it. Their lambdas only run when an event arrives, so
   * they do not touch it during construction.
   */
  val stateStore: a.j.a_2<Phase, Intent2, List<Any>> = a.j.a_2.a(StateGraph())

  /** Builds the phase graph: initial phase and the transitions of each phase. */
  inner class StateGraph : (a.j.a_2.b<Phase, Intent2, List<Any>>) -> Unit {
    override fun invoke(graph: a.j.a_2.b<Phase, Intent2, List<Any>>) {
      // Read once when the graph is built: true starts in Pressed, false in Released. Later
      // changes to nightModeState do not move the initial phase.
      graph.a = if (nightModeState.getValue()) Phase.Pressed else Phase.Released

      // Each phase is registered under a matcher for its class. A phase with no entry here gets no
      // transitions.
      val pressedMatcher = a.j.a_2.c.a(Phase.Pressed::class.java)
      val pressedBuilder = graph.a_3<Phase.Pressed>()
      BindingRegistrar(pressedBuilder)
      graph.b.put(pressedMatcher, pressedBuilder.a)

      val releasedMatcher = a.j.a_2.c.a(Phase.Released::class.java)
      val releasedBuilder = graph.a_3<Phase.Released>()
      ButtonModule(releasedBuilder)
      graph.b.put(releasedMatcher, releasedBuilder.a)

      val heldMatcher = a.j.a_2.c.a(Phase.Held::class.java)
      val heldBuilder = graph.a_3<Phase.Held>()
      RecordingBindingsA(heldBuilder)
      graph.b.put(heldMatcher, heldBuilder.a)

      val idleMatcher = a.j.a_2.c.a(Phase.Idle::class.java)
      val idleBuilder = graph.a_3<Phase.Idle>()
      RecordingBindingsB(idleBuilder)
      graph.b.put(idleMatcher, idleBuilder.a)

      x.a(graph, this@PttViewModel, PendingActionsRunner(this))
    }
  }

  /**
   * The when covers every Phase, so adding a new phase fails to compile until it is classified
   * here.
   */
  fun isActiveState(phase: Phase): Boolean = when (phase) {
    Phase.Held, Phase.Idle -> true
    Phase.Pressed, Phase.Released -> false
  }

  object ReleaseFilter : l.b.b0.j_2<MediaEventDetector.MediaButtonEvent.VolumeEvent> {
    override fun test(t: MediaEventDetector.MediaButtonEvent.VolumeEvent): Boolean =
      t.direction == MediaEventDetector.VolumeDirection.RELEASE
  }

  object RecordingMapper :
    l.b.b0.h<MediaEventDetector.VolumeDirection, EventAudioRecording> {
    // The first two directions start recording, the third stops it.
    override fun apply(t: MediaEventDetector.VolumeDirection): EventAudioRecording = when (t.ordinal) {
      0, 1 -> EventAudioRecording.START
      2 -> EventAudioRecording.STOP
      else -> throw NoWhenBranchMatchedException()
    }
  }

  class RecordingLogger(val index: Int) : l.b.b0.f<EventAudioRecording> {

    override fun accept(t: EventAudioRecording) {
      if (r.a.a_2.a() > 0) {
        r.a.a_2.d.a(null, "---->$t")
      }
    }

    companion object {
      val startLogger = RecordingLogger(0)
      val stopLogger = RecordingLogger(1)
    }
  }

  /**
   * Index 0 and 1 both drop RELEASE, and index 2 only logs. Any other index throws on use.
   */
  class EventMapper<Upstream, Downstream>(val index: Int) :
    l.b.q_2<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection> {
    override fun a(upstream: l.b.m_2<MediaEventDetector.VolumeDirection>): l.b.p_2<MediaEventDetector.VolumeDirection> =
      when (index) {
        0 -> upstream.b().a(ReleaseEventFilter)
        1 -> upstream.a(NonReleaseFilter)
        2 -> upstream.a(VolumeLogger)
        else -> throw IllegalStateException()
      }

    companion object {
      val firstMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(0)
      val secondMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(1)
      val thirdMapper = EventMapper<MediaEventDetector.VolumeDirection, MediaEventDetector.VolumeDirection>(2)
    }
  }

  /**
   * All three indices return the direction. An index outside 0..2 throws.
   */
  class EventFieldMapper(val index: Int) :
    l.b.b0.h<MediaEventDetector.MediaButtonEvent.VolumeEvent, MediaEventDetector.VolumeDirection> {
    override fun apply(t: MediaEventDetector.MediaButtonEvent.VolumeEvent): MediaEventDetector.VolumeDirection =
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

  class EventLogger(val index: Int) :
    l.b.b0.f<MediaEventDetector.VolumeDirection> {
    override fun accept(t: MediaEventDetector.VolumeDirection) {
      if (r.a.a_2.a() > 0) {
        // Index 0 prefixes "a:", and any other index prefixes "b:".
        r.a.a_2.d.a(null, if (index == 0) "a: $t" else "b: $t")
      }
    }

    companion object {
      val upLogger = EventLogger(1)
      val downLogger = EventLogger(0)
    }
  }

  /**
   * Presses are ignored; only a release changes the recording state.
   */
  object ButtonReleaseFilter : l.b.b0.j_2<MediaEventDetector.MediaButtonEvent.ButtonAction> {
    override fun test(t: MediaEventDetector.MediaButtonEvent.ButtonAction): Boolean =
      t.action == MediaEventDetector.ButtonState.RELEASE
  }
}
