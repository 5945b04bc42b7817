/*
 * Turns push-to-talk button input into state-machine events and UI state. It listens to a
 * media-session button source, a Bluetooth LE button detector, screen on/off, the location
 * permission and the system Bluetooth broadcast, and feeds each into one of two state machines.
 * inputMachine takes ButtonEvents from the button sources and screen changes. stateMachine takes
 * DetectorStates from permission, Bluetooth and startDetection, and onModeSideEffect carries out
 * its side effects by starting LE scanning or pushing ButtonCommands. The init block, declared
 * last, registers, subscribes and starts everything, and onCleared undoes those steps.
 */
package app.ptt.detector

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bluetooth.button.ButtonDetector
import app.bluetooth.button.ButtonDetector.DetectionState
import app.events.RelayHolder
import app.extensions.bindTransitions
import app.extensions.from
import app.media.buttons.PttMediaSessionController
import app.media.buttons.PttMediaSessionController.MediaButtonEvent
import app.media.buttons.PttMediaSessionController.PttButtonEvent
import app.prefs.ObservableValue
import com.torreren.R
import com.github.ajalt.timberkt.d
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.buttons.PttButton
import com.tinder.StateMachine
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class PttDetectorViewModel(
  val context: Context,
  model: Model,
  private val bluetoothManager: BluetoothManager,
  private val vibrator: Vibrator
) : ViewModel() {
    /**
     * One-off requests for the screen to act on, such as asking for the location permission or for
     * Bluetooth. onModeSideEffect pushes them into commands.relay.
     */
    val commands = RelayHolder<ButtonCommand>()
    /**
     * Passed to RegisterDeviceHandlers and DetectorStateObserver so they can reach this view model
     * through the ViewModelOwner type. The getter reads this@PttDetectorViewModel on every access.
     */
    private val owner = object : ViewModelOwner {
        override val viewModel get() = this@PttDetectorViewModel
    }

    /**
     * These are the same objects the model returns, so writing through them, as saveButton, init
     * and onCleared do, changes the model's values.
     */
    val pttButtons: ObservableValue<List<PttButton>> = model.pttButtons
    val screenOn: ObservableValue<Boolean> = model.screenOn
    val pttDetectionMode: ObservableValue<Boolean> = model.pttDetectionMode

    private val mediaButtonSource = PttMediaSessionController()
    private val bluetoothLeSource = ButtonDetector()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts VISIBLE. saveButton hides it, and resetMessage shows it again.
     */
    val buttonPressedVisible = MutableLiveData<Int>(View.VISIBLE)
    /**
     * Starts with the default detector prompt. saveButton swaps in the detected-key message, and
     * resetMessage restores the prompt.
     */
    val detectorMessage = MutableLiveData<String>(context.getString(R.string.ptt_fragment_detector_message))
    /**
     * Created with no initial value.
     */
    val detectButtonVisible = MutableLiveData<Int>()

    ///region LifeCycle
    override fun onCleared() {
        // Each step here undoes one made in init: the receiver registration, the detection-mode
        // flag, the media source start and the subscriptions. The LE source is also stopped, since
        // PressNone may have started it.
        d { "onCleared" }
        // This pairs with registerReceiver in init. Unregistering a receiver that was never
        // registered throws, so the two calls have to stay matched.
        context.unregisterReceiver(bluetoothReceiver)
        pttDetectionMode.value = false
        mediaButtonSource.stop()
        compositeDisposable.dispose()
        bluetoothLeSource.stop()
    }

    ///endregion

    ///region Bluetooth state
    val locationPermission = model.accessFineLocationPermission
    /**
     * Seeded once from the adapter at construction. After that, only bluetoothReceiver changes it.
     */
    val bluetoothState = ObservableValue(if (isBluetoothEnabled()) {
        ToggleState.ENABLED
    } else {
        ToggleState.DISABLED
    }, true)
    private val bluetoothFilter =
      IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
    /**
     * Keeps bluetoothState in step with the system Bluetooth switch while the view model lives.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // If the extra is missing, ERROR is used, which the when below maps to DISABLED.
                val state = intent.getIntExtra(
                  BluetoothAdapter.EXTRA_STATE,
                  BluetoothAdapter.ERROR
                )
                // Only STATE_ON counts as enabled. STATE_TURNING_ON, STATE_TURNING_OFF, STATE_OFF
                // and ERROR all give DISABLED.
                when (state) {
                    BluetoothAdapter.STATE_ON -> bluetoothState.value = ToggleState.ENABLED
                    else -> bluetoothState.value = ToggleState.DISABLED
                }
            }
        }
    }

    fun isBluetoothEnabled(): Boolean {
        // bluetoothManager.adapter is null on a device without Bluetooth, and then this returns
        // false instead of throwing.
        val bluetoothAdapter = bluetoothManager.adapter
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }
    ///endregion

    ///region Device button private
    sealed class ButtonEvent {
        class MediaSessionDetectedEvent(val button: PttButton.MediaSessionPttButton): ButtonEvent()
        class MediaSessionPressEvent(val button: PttButton.MediaSessionPttButton): ButtonEvent()
        class BluetoothLePressEvent(val button: PttButton.BluetoothLePttButton): ButtonEvent()
        class BluetoothLeDetectedEvent(val button: PttButton.BluetoothLePttButton): ButtonEvent()
        object MediaSessionStopEvent : ButtonEvent()
        object NoneEvent : ButtonEvent()
        object ClearEvent : ButtonEvent()
        object ResetEvent : ButtonEvent()
        object ScreenOnEvent : ButtonEvent()
        object ScreenOffEvent : ButtonEvent()
    }

    sealed class ModeSideEffect {
        object PressNone : ModeSideEffect()
        object PressRelease : ModeSideEffect()
        object PressShort : ModeSideEffect()
        object PressDouble : ModeSideEffect()
        object PressTriple : ModeSideEffect()
        object PressLong : ModeSideEffect()
    }
    sealed class ButtonCommand {
        object RequestFineLocationPermission : ButtonCommand()
        object ShowEnableBluetoothPrompt : ButtonCommand()
        object RequestEnableBluetooth : ButtonCommand()
    }
    sealed class DetectorState {
        object StateDetecting : DetectorState()
        object StateCleared : DetectorState()
        object StateDetected : DetectorState()
        object StateStarted : DetectorState()
        object StateStopped : DetectorState()
        object StateIdle : DetectorState()
        object StateBluetooth : DetectorState()
        object StateMediaSession : DetectorState()
    }
    sealed class DetectorOutput {
        object OutputIdle : DetectorOutput()
        object OutputClear : DetectorOutput()
        object OutputNone : DetectorOutput()
        class OutputStart(val button: PttButton.MediaSessionPttButton) : DetectorOutput()
        object OutputScreenOn : DetectorOutput()
        class OutputMediaSessionPress(
          val button: PttButton.MediaSessionPttButton
        ) : DetectorOutput()
        class OutputBluetoothPress(val button: PttButton.BluetoothLePttButton) :
          DetectorOutput()
        class OutputBluetoothDetected(val button: PttButton.BluetoothLePttButton) :
          DetectorOutput()
        object OutputBluetoothStop : DetectorOutput()
        object OutputStop : DetectorOutput()
        class OutputMediaSessionDetected(val button: PttButton.MediaSessionPttButton) : DetectorOutput()
    }
    sealed class DetectorInput {
        object ButtonPressInput : DetectorInput()
        class BluetoothButtonInput(
          val button: ButtonEvent.MediaSessionDetectedEvent
          ) : DetectorInput()
        object BluetoothEnabledInput : DetectorInput()
        object BluetoothDisabledInput : DetectorInput()
        object ScreenOnInput : DetectorInput()
        object ScreenOffInput : DetectorInput()
        object ServiceStartInput : DetectorInput()
        object ServiceStopInput : DetectorInput()
        object PermissionGrantedInput : DetectorInput()
    }
    sealed class ModeInput {
        object ModeOn: ModeInput()
        object ModeOff: ModeInput()
        object ModeBluetooth: ModeInput()
        object ModeMediaSession: ModeInput()
    }

    /**
     * States are DetectorInput values, events are ButtonEvents and side effects are
     * DetectorOutputs. An event with no handler in the current state yields an invalid transition
     * and leaves the state as it is.
     */
    val inputMachine: StateMachine<DetectorInput, ButtonEvent, DetectorOutput> =
      StateMachine.create {
          // ScreenOnInput is the only state shown with handlers for both LE detection and
          // media-session events, so detection begins there.
          initialState(DetectorInput.ScreenOnInput)
          state<DetectorInput.BluetoothEnabledInput> {
              // Here the helper is built with owner and then applied to the state builder. The
              // other helpers are given the builder directly.
              RegisterDeviceHandlers(owner)(this)
          }
          state<DetectorInput.ButtonPressInput> {
              // the Bluetooth LE source stopped: back to the start while the screen is on
              on<ButtonEvent.ClearEvent> {
                  if (screenOn.value) {
                      transitionTo(DetectorInput.BluetoothEnabledInput)
                  } else {
                      transitionTo(DetectorInput.ScreenOffInput, DetectorOutput.OutputBluetoothStop)
                  }
              }
          }
          state<DetectorInput.ScreenOnInput> {
              // Each media or LE event is handled by a reducer built around this state's builder.
              on<ButtonEvent.BluetoothLeDetectedEvent>(BluetoothLeDetectedReducer(this))
              on<ButtonEvent.MediaSessionStopEvent>(InitialStateReducer(this))
              on<ButtonEvent.NoneEvent>(ResetReducer(this))
              on<ButtonEvent.MediaSessionDetectedEvent>(VolumeKeyDetectedReducer(this))
          }
          state<DetectorInput.ServiceStartInput> {
              RegisterPressHandlers(this)
          }
          state<DetectorInput.ServiceStopInput> {
              RegisterStatusHandlers(this)
          }
          state<DetectorInput.ScreenOffInput> {
              RegisterPressMappings(this)
          }
          state<DetectorInput.PermissionGrantedInput> {
              // With the permission granted, reset, screen-on and media-detection events each have
              // their own mapper.
              on<ButtonEvent.ResetEvent>(MapStatusDefault(this))
              on<ButtonEvent.ScreenOnEvent>(MapButtonStatusAction(this))
              on<ButtonEvent.MediaSessionDetectedEvent>(ScreenOffVolumeKeyHandler(this))
          }
          // No handlers are registered here, so every event is invalid in this state and the
          // machine stays in it.
          state<DetectorInput.BluetoothButtonInput> {
          }
          state<DetectorInput.BluetoothDisabledInput> {
              NoOpHandler(this)
          }
          // Binds the machine's transitions to this view model. DetectorStateObserver receives
          // them through owner.
          bindTransitions(this, this@PttDetectorViewModel, DetectorStateObserver(owner))
      }

    /**
     * The type parameters are state ModeInput, event DetectorState and side effect ModeSideEffect. It
     * starts in ModeOn.
     */
    val stateMachine: StateMachine<ModeInput, DetectorState, ModeSideEffect> =
      StateMachine.create {
          // A state with no on<> handler, such as ModeMediaSession, rejects every DetectorState.
          initialState(ModeInput.ModeOn)
          state<ModeInput.ModeOn> {
              RegisterButtonHandlers(this)
          }
          state<ModeInput.ModeOff> {
              RegisterDeviceCommands(this)
          }
          state<ModeInput.ModeBluetooth> {
              // In ModeBluetooth, three DetectorStates are handled: detected, detecting and media
              // session.
              on<DetectorState.StateDetected>(PairMediaWithStatus(this))
              on<DetectorState.StateDetecting>(PairDeviceWithHandler(this))
              on<DetectorState.StateMediaSession>(PairMediaWithAction(this))
          }
          state<ModeInput.ModeMediaSession> {
          }
          // Only valid transitions reach onModeSideEffect. An invalid one, where the current state
          // has no handler, runs no side effect.
          bindTransitions(this, this@PttDetectorViewModel) { transition ->
              if (transition is StateMachine.Transition.Valid) {
                  onModeSideEffect(transition.sideEffect)
              }
          }
      }
    ///endregion

    ///region Private
    fun saveButton(button: PttButton) {
        // postValue lets this run off the main thread. The LiveData values change later on the
        // main thread.
        buttonPressedVisible.postValue(View.INVISIBLE)
        detectorMessage.postValue(
          context.getString(R.string.ptt_fragment_detector_key_detected_message, button.name)
        )
        d { "savePttButton: $button" }
        // The list is copied and reassigned instead of edited in place, so pttButtons gets a new
        // value. For example, with [A], saving B stores [A, B], while saving A again leaves [A]
        // and only logs.
        val buttons = pttButtons.value
        // Duplicates are found with ==, so PttButton's equals decides what counts as the same
        // button.
        if (!buttons.any { it == button }) {
            val newButtons = buttons.toMutableList()
            newButtons.add(button)
            pttButtons.value = newButtons.toList()
        } else {
            d { "Button already present on the list!" }
        }
    }
    ///endregion

    ///region State methods
    fun startDetection() {
        // In ModeBluetooth, this event is handled by PairDeviceWithHandler. In other modes, the
        // handlers registered for that state decide the outcome.
        stateMachine.transition(DetectorState.StateDetecting)
    }

    fun stopDetection() {
        // This acts on the media source's own state machine, not on stateMachine or inputMachine.
        mediaButtonSource.stateMachine.transition(MediaButtonEvent.ResetEvent)
    }
    /**
     * Carries out the mode machine's side effects: asks for the location permission, then for
     * Bluetooth, and scans for Bluetooth LE buttons once both are there.
     */
    private fun onModeSideEffect(effect: ModeSideEffect?) {
        // A null side effect, or PressRelease, does nothing. PressShort and PressDouble first
        // check what is already available and feed stateMachine again. PressLong and PressTriple
        // always push a command.
        when (effect) {
            // Example: if the permission is GRANTED, stateMachine gets StateCleared. Otherwise
            // commands receives RequestFineLocationPermission.
            ModeSideEffect.PressShort -> if (locationPermission.value == PermissionState.GRANTED) {
                stateMachine.transition(DetectorState.StateCleared)
            } else {
                commands.relay.accept(ButtonCommand.RequestFineLocationPermission)
            }
            ModeSideEffect.PressLong -> commands.relay.accept(ButtonCommand.RequestFineLocationPermission)
            // If Bluetooth is on, stateMachine gets StateMediaSession. If it is off, the screen is
            // asked to show the enable prompt.
            ModeSideEffect.PressDouble -> if (isBluetoothEnabled()) {
                stateMachine.transition(DetectorState.StateMediaSession)
            } else {
                commands.relay.accept(ButtonCommand.ShowEnableBluetoothPrompt)
            }
            ModeSideEffect.PressTriple -> commands.relay.accept(ButtonCommand.ShowEnableBluetoothPrompt)
            // PressNone is the only branch that starts the Bluetooth LE source. onCleared stops
            // it.
            ModeSideEffect.PressNone -> bluetoothLeSource.start()
            else -> Unit
        }
    }

    fun resetMessage() {
        buttonPressedVisible.postValue(View.VISIBLE)
        detectorMessage.postValue(context.getString(R.string.ptt_fragment_detector_message))
    }

    fun vibrate() {
        // VibrationEffect exists only on API 26 and newer. Older devices use the long-duration
        // overload, so both paths vibrate for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
              VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
            )
        } else {
            vibrator.vibrate(100)
        }
    }

    /**
     * Declared after all properties, so bluetoothReceiver, bluetoothFilter and both state machines
     * are already built when this runs. Kotlin runs property initializers and init blocks in their
     * written order.
     */
    init {
        d { "init" }
        context.registerReceiver(bluetoothReceiver, bluetoothFilter)

        // All subscriptions go into one CompositeDisposable, so onCleared can end them with a
        // single dispose.
        compositeDisposable.addAll(
          locationPermission.asObservable().subscribeBy {
              // Only ordinals 0 and 1 cause a transition. Any other permission state is ignored.
              when (it.ordinal) {
                  0 -> stateMachine.transition(DetectorState.StateStarted)
                  1 -> stateMachine.transition(DetectorState.StateCleared)
              }
          },
          bluetoothState.asObservable().subscribeBy {
              d { "New bluetooth state: $it" }
              // Ordinal 0 feeds StateMediaSession and ordinal 1 feeds StateBluetooth into the mode
              // machine.
              when (it.ordinal) {
                  0 -> stateMachine.transition(DetectorState.StateMediaSession)
                  1 -> stateMachine.transition(DetectorState.StateBluetooth)
              }
          },
          // only changes after the current value
          screenOn.asObservable()
            .skip(1)
            .distinctUntilChanged()
            .subscribeBy {
                // distinctUntilChanged means two emissions of the same value send only one event.
                // For example, true, true, false sends ScreenOnEvent once and then ScreenOffEvent.
                if (it) {
                    inputMachine.transition(ButtonEvent.ScreenOnEvent)
                } else {
                    inputMachine.transition(ButtonEvent.ScreenOffEvent)
                }
            },
          mediaButtonSource.audioEvents.relay.subscribeBy {
              when (it) {
                  is PttButtonEvent.PttButtonDown -> {
                      // The button type's ordinal splits presses. For ordinal 1, a press-down
                      // sends MediaSessionStopEvent; for any other ordinal, it sends NoneEvent.
                      if (it.button.mediaButtonType.ordinal != 1) {
                          inputMachine.transition(ButtonEvent.NoneEvent)
                      } else {
                          inputMachine.transition(ButtonEvent.MediaSessionStopEvent)
                      }
                  }
                  is PttButtonEvent.PttButtonUp -> {
                      // On release, ordinal 1 sends MediaSessionDetectedEvent with the button, and
                      // any other ordinal sends MediaSessionPressEvent.
                      if (it.button.mediaButtonType.ordinal != 1) {
                          inputMachine.transition(ButtonEvent.MediaSessionPressEvent(it.button))
                      } else {
                          inputMachine.transition(ButtonEvent.MediaSessionDetectedEvent(it.button))
                      }
                  }
              }
          },
          bluetoothLeSource.detectionStates.relay.subscribeBy {
              // Each LE detection state is converted with PttButton.BluetoothLePttButton.from. An
              // in-progress detection sends BluetoothLeDetectedEvent, a finished one sends
              // BluetoothLePressEvent, and IdleState sends ClearEvent.
              when (it) {
                  is DetectionState.DetectionInProgress -> inputMachine.transition(
                    ButtonEvent.BluetoothLeDetectedEvent(
                      PttButton.BluetoothLePttButton.from(
                        it.detectedBluetoothLeButton
                      )
                    )
                  )
                  is DetectionState.Detected -> inputMachine.transition(
                    ButtonEvent.BluetoothLePressEvent(
                      PttButton.BluetoothLePttButton.from(
                        it.detectedBluetoothLeButton
                      )
                    )
                  )
                  is DetectionState.IdleState -> inputMachine.transition(ButtonEvent.ClearEvent)
              }
          }
        )
        // Started only after the subscription above exists, so button events emitted from here on
        // are received.
        mediaButtonSource.start()
        // Set to true here and back to false in onCleared, so the model's detection flag spans
        // this view model's lifetime.
        pttDetectionMode.value = true
    }
    ///endregion
}
