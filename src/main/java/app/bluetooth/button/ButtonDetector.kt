/*
 * Scans for Bluetooth LE devices that advertise one service UUID, starts a BluetoothButtonMonitor
 * for each new device address, and feeds their presses and releases into a state machine that
 * decides when a button counts as detected. StateTransitionHandler turns the side effect of each
 * valid transition into a DetectionState on detectionStates. transitionToStart begins the scan,
 * and transitionToStop ends it and drops every monitor and subscription.
 */
package app.bluetooth.button

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid
import app.events.RelayHolder
import app.extensions.bindTransitions
import app.extensions.events
import app.lifecycle.StartStopMachine
import com.tinder.StateMachine
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.UUID
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber

class ButtonDetector : StartStopMachine(), KoinComponent {
  val detectionStates = RelayHolder<DetectionState>()
  private val bluetoothManager: BluetoothManager by lazy(LazyThreadSafetyMode.NONE) {
    get<BluetoothManager>()
  }
  private val disposables = CompositeDisposable()
  /**
   * Set by StateTransitionHandler when a press starts the five-second release timer, and disposed
   * there when a matching release arrives.
   */
  var timeoutSubscription: Disposable? = null
  /**
   * Holds one monitor per device address; later scan results for a known address are ignored until
   * stop clears the map.
   */
  private val devicesByAddress = mutableMapOf<String, BluetoothButtonMonitor>()

  private val scanCallback = object : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
      // The tree check skips building the log string when no Timber tree is planted.
      if (Timber.treeCount() > 0) {
        Timber.d("onScanResult with type: $callbackType, $result")
      }

      if (result != null) {
        if (devicesByAddress[result.device.address] == null) {
          if (Timber.treeCount() > 0) {
            Timber.d("Connect to: ${result.device.address}")
          }
          val monitor = BluetoothButtonMonitor(result.device)
          // Monitor presses and releases become state machine inputs that carry the same button;
          // the subscription is kept in disposables so that stop can end it.
          disposables.add(monitor.eventBus.events.relay.subscribeBy { event ->
            when (event) {
              is BluetoothButtonMonitor.ButtonEvent.ButtonPressed -> stateMachine.transition(ButtonInput.OnPressed(event.detectedButton))
              is BluetoothButtonMonitor.ButtonEvent.ButtonReleased -> stateMachine.transition(ButtonInput.OnReleased(event.detectedButton))
            }
          })
          monitor.start()
          devicesByAddress[result.device.address] = monitor
        }

      }
    }
  }

  // State machine for button input logic.
  sealed class ButtonEvent {
    object InitialEvent : ButtonEvent()
    data class ButtonPressed(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonEvent()
    data class ButtonReleased(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonEvent()
  }

  /**
   * Presses and releases come from the monitors, and OnTimeout comes from
   * KeyReleaseTimeoutHandler.
   */
  sealed class ButtonInput {
    data class OnPressed(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonInput()
    data class OnReleased(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonInput()
    object OnTimeout : ButtonInput()
  }

  /**
   * Side effects of valid transitions, which StateTransitionHandler maps one to one onto
   * DetectionState.
   */
  sealed class DetectionResult {
    object ClearedResult : DetectionResult()
    data class DetectionInProgress(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionResult()
    data class Detected(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionResult()
  }

  /**
   * InitialEvent accepts only presses, ButtonPressed accepts releases and timeouts, and
   * ButtonReleased accepts nothing, so no input moves the machine out of ButtonReleased.
   */
  val stateMachine: StateMachine<ButtonEvent, ButtonInput, DetectionResult> = StateMachine.create {
    // initial state
    initialState(ButtonEvent.InitialEvent)

    // transitions allowed from each state
    state<ButtonEvent.InitialEvent>(PressedRegistrar)
    state<ButtonEvent.ButtonPressed>(ReleaseRegistrar)
    state<ButtonEvent.ButtonReleased>(NoOpRegistrar)

    bindTransitions(this, this@ButtonDetector, StateTransitionHandler(this@ButtonDetector))
  }

  sealed class DetectionState {
    object IdleState : DetectionState()
    data class DetectionInProgress(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionState()
    data class Detected(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionState()
  }

  override fun transitionToStart() {
    if (Timber.treeCount() > 0) {
      Timber.d("transitionToStart")
    }

    // If there is no adapter, or it is disabled, no scan starts and the call returns without
    // error.
    bluetoothManager.adapter?.takeIf { it.isEnabled }?.apply {
      val scanner = bluetoothLeScanner

      val HM10_VCC_Service_Data = "0000FFE0-0000-1000-8000-00805F9B34FB"
      val filter =
        ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(HM10_VCC_Service_Data)))
          .build()

      val scanSettings = ScanSettings.Builder().build()

      scanner.startScan(listOf<ScanFilter>(filter), scanSettings, scanCallback)
    }
  }

  override fun transitionToStop() {
    // The scan is stopped only while the adapter is enabled; the monitors below are stopped either
    // way.
    bluetoothManager.adapter?.takeIf { it.isEnabled }?.apply { bluetoothLeScanner.stopScan(this@ButtonDetector.scanCallback) }
    // Monitors are stopped and forgotten, with their event subscriptions, so a new start finds
    // them again.
    devicesByAddress.forEach { (k, v) -> v.stop() }
    devicesByAddress.clear()
    // clear() disposes the subscriptions but, unlike dispose(), leaves the container usable for
    // the next start.
    disposables.clear()
  }
}
