package app.bluetooth.button

import a.f.b.c.u.x
import a.j.a_2
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid
import app.events.RelayHolder
import app.lifecycle.StartStopMachine
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.UUID

class ButtonDetector : StartStopMachine(), q.c.c.f {
  val stateMachine = RelayHolder<DetectionState>()
  private val bluetoothManager: BluetoothManager by lazy(LazyThreadSafetyMode.NONE) {
    getKoin().a.a().a(BluetoothManager::class, null, null)
  }
  private val disposables = CompositeDisposable()
  var timeoutSubscription: Disposable? = null
  /**
   * Keyed by device address so that repeated scan results for the same device create only one
   * monitor.
   */
  private val devicesByAddress = mutableMapOf<String, BluetoothButtonMonitor>()

  private val scanCallback = object : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
      if (r.a.a_2.a() > 0) {
        r.a.a_2.d.a(null, "onScanResult with type: $callbackType, $result")
      }

      if (result != null) {
        // Scan results arrive repeatedly for the same device, so only the first result for an
        // address starts a monitor.
        if (devicesByAddress[result.device.address] == null) {
          if (r.a.a_2.a() > 0) {
            r.a.a_2.d.a(null, "Connect to: ${result.device.address}")
          }
          val monitor = BluetoothButtonMonitor(result.device)
          // Forwards the monitor's press and release events as inputs to the state machine. The
          // subscription is held in disposables.
          disposables.add(monitor.eventBus.events.relay.subscribeBy { event ->
            when (event) {
              is BluetoothButtonMonitor.ButtonEvent.ButtonPressed -> inputRelay.b(ButtonInput.OnPressed(event.detectedButton))
              is BluetoothButtonMonitor.ButtonEvent.ButtonReleased -> inputRelay.b(ButtonInput.OnReleased(event.detectedButton))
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

  sealed class ButtonInput {
    data class OnPressed(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonInput()
    data class OnReleased(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : ButtonInput()
    object OnTimeout : ButtonInput()
  }

  sealed class DetectionResult {
    object ClearedResult : DetectionResult()
    data class DetectionInProgress(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionResult()
    data class Detected(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionResult()
  }

  /**
   * From InitialEvent only OnPressed is registered. From ButtonPressed, OnReleased and OnTimeout
   * are registered. ButtonReleased gets no inputs.
   */
  val inputRelay: a_2<ButtonEvent, ButtonInput, DetectionResult> = a_2.a {
    // initial state
    a = ButtonEvent.InitialEvent

    // transitions allowed from each state
    b.put(a_2.c.a(ButtonEvent.InitialEvent::class.java), a_3<ButtonEvent, ButtonInput, DetectionResult>().apply(PressedRegistrar).a)
    b.put(a_2.c.a(ButtonEvent.ButtonPressed::class.java), a_3<ButtonEvent, ButtonInput, DetectionResult>().apply(ReleaseRegistrar).a)
    b.put(a_2.c.a(ButtonEvent.ButtonReleased::class.java), a_3<ButtonEvent, ButtonInput, DetectionResult>().apply(NoOpRegistrar).a)

    x.a(this, this@ButtonDetector, StateTransitionHandler(this@ButtonDetector))
  }

  sealed class DetectionState {
    object IdleState : DetectionState()
    data class DetectionInProgress(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionState()
    data class Detected(val detectedBluetoothLeButton: DetectedBluetoothLeButton) : DetectionState()
  }

  override fun transitionToStart() {
    if (r.a.a_2.a() > 0) {
      r.a.a_2.d.a(null, "transitionToStart")
    }

    // Scanning starts only when an adapter exists and is enabled. Otherwise this returns silently
    // and no devices are found.
    bluetoothManager.adapter?.takeIf { it.isEnabled }?.apply {
      val scanner = bluetoothLeScanner

      // The standard Bluetooth base UUID carrying the 16-bit service FFE0. The filter limits
      // results to devices advertising it.
      val HM10_VCC_Service_Data = "0000FFE0-0000-1000-8000-00805F9B34FB"
      val filter =
        ScanFilter.Builder().setServiceUuid(ParcelUuid(UUID.fromString(HM10_VCC_Service_Data)))
          .build()

      val scanSettings = ScanSettings.Builder().build()

      scanner.startScan(listOf<ScanFilter>(filter), scanSettings, scanCallback)
    }
  }

  override fun transitionToStop() {
    // stopScan must get the same callback instance that was passed to startScan.
    bluetoothManager.adapter?.takeIf { it.isEnabled }?.apply { bluetoothLeScanner.stopScan(this@ButtonDetector.scanCallback) }
    // Monitors are stopped but remain in devicesByAddress.
    devicesByAddress.forEach { (k, v) -> v.stop() }
  }
}
