/*
 * Turns the model's streams into view-ready state for the intercom device screen. Every change to
 * the device map is split by device type into four lists, each converted to list items, sorted and
 * stored in its own ObservableValue. Voice detection and PTT button settings become View
 * visibility constants in LiveData, and the other fields expose the model's observables directly.
 * All subscriptions are made in init and held in one CompositeDisposable that onCleared disposes.
 */
package app.intercom.devicelist

import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.IntercomDevice.Type
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.prefs.ObservableValue
import com.github.ajalt.timberkt.d
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy

class DevicesViewModel(val model: Model) : ViewModel()
{
  val appBus = model.appBus
  private val disposables = CompositeDisposable()

  val recordPermission : ObservableValue<PermissionState> = model.recordPermission
  val voiceDetectionVisibility = MutableLiveData<Int>()
  val pttVolumeVisibility = MutableLiveData<Int>()
  val playbackMode : ObservableValue<PlaybackMode> = model.playbackMode
  val audioLevel : ObservableValue<Int> = model.audioLevel
  val sendingAudio : ObservableValue<Boolean> = model.sendingAudio
  val wifiDevices = ObservableValue<List<DeviceListItem>>(listOf())
  val bluetoothDevices = ObservableValue<List<DeviceListItem>>(listOf())
  val nearbyDevices = ObservableValue<List<DeviceListItem>>(listOf())
  val forwardedDevices = ObservableValue<List<DeviceListItem>>(listOf())
  val showAds : ObservableValue<Boolean> = model.showAds

  init
  {
    // The device map is subscribed to once per type plus once for logging, so one change produces
    // four list updates. For example, a map holding two Wi-Fi devices and one Bluetooth device
    // gives wifiDevices two items, bluetoothDevices one, and leaves the nearby and forwarded lists
    // empty.
    disposables.addAll(
      model.intercomDevices.subject.map(DeviceTypeFilter.wifiFilter).map(SortDevicesMapper.wifiSorter)
        .subscribeBy(onNext = { devices -> wifiDevices.value = devices}),
      model.intercomDevices.subject.map(DeviceTypeFilter.bluetoothFilter).map(SortDevicesMapper.bluetoothSorter)
        .subscribeBy(onNext = { devices -> bluetoothDevices.value = devices}),
      model.intercomDevices.subject.map(DeviceTypeFilter.nearbyFilter).map(SortDevicesMapper.nearbySorter)
        .subscribeBy(onNext = { devices -> nearbyDevices.value = devices}),
      model.intercomDevices.subject.map(DeviceTypeFilter.forwardedFilter).map(SortDevicesMapper.forwardedSorter)
        .subscribeBy(onNext = { devices -> forwardedDevices.value = devices}),
      model.voiceDetection.subject.subscribeBy(onNext = { enabled ->
        if ( !enabled)
        {
          // postValue hands the value to the main thread, so emissions may arrive on any thread.
          // The voice-detection element is visible only while detection is off.
          voiceDetectionVisibility.postValue(View.VISIBLE)
        }
        else if (enabled)
        {
          voiceDetectionVisibility.postValue(View.GONE)
        }
      }),
      model.pttButtons.subject
        .map(VolumeButtonCheck.instance)
        .subscribeBy(onNext = { flag ->
          if (flag == true)
          {
            // Visible only when VolumeButtonCheck finds a media-session button bound to volume.
            pttVolumeVisibility.postValue(View.VISIBLE)
          }
          else if (flag == false)
          {
            pttVolumeVisibility.postValue(View.GONE)
          }
        }),
      model.intercomDevices.subject.subscribeBy(onNext = DevicesChangedLogger.instance)
    )
  }

  override fun onCleared()
  {
    // Ends every subscription made in init, so the model no longer pushes values into this
    // ViewModel once it is cleared.
    disposables.dispose()
  }


  /**
   * Checks whether any configured PTT button is a media-session button of type VOLUME. For
   * example, a list holding one such button gives true, while an empty list or a list without such
   * a button gives false.
   */
  private class VolumeButtonCheck : Function<List<PttButton>, Boolean>
  {
    override fun apply(buttons: List<PttButton>): Boolean
    {
      return buttons
        .filterIsInstance<PttButton.MediaSessionPttButton>()
        .any { it.mediaButtonType == MediaButtonType.VOLUME }
    }

    companion object
    {
      val instance = VolumeButtonCheck()
    }

  }

  /**
   * Keeps only the devices whose type equals the given one, in the map's value order, and converts
   * each with toDeviceListItem. The four shared instances cover forwarded, Wi-Fi, Bluetooth and
   * nearby devices.
   */
  private class DeviceTypeFilter(val type: Type) : Function<Map<Int, IntercomDevice>, List<DeviceListItem>>
  {

    override fun apply(devices: Map<Int, IntercomDevice>): List<DeviceListItem>
    {
      return devices.values
        .filter { device -> device.type == type }
        .map { device -> toDeviceListItem(device) }
    }

    companion object
    {
      val forwardedFilter = DeviceTypeFilter(Type.FORWARDED)
      val wifiFilter = DeviceTypeFilter(Type.WIFI)
      val bluetoothFilter = DeviceTypeFilter(Type.BLUETOOTH)
      val nearbyFilter = DeviceTypeFilter(Type.NEARBY)
    }
  }

  private class SortDevicesMapper : Function<List<DeviceListItem>, List<DeviceListItem>>
  {

    override fun apply(deviceList: List<DeviceListItem>): List<DeviceListItem>
    {
      // sorted() uses DeviceListItem's natural ordering and returns a new list. The four instances
      // behave identically and hold no state.
      return deviceList.sorted()
    }

    companion object
    {
      val forwardedSorter = SortDevicesMapper()
      val wifiSorter = SortDevicesMapper()
      val bluetoothSorter = SortDevicesMapper()
      val nearbySorter = SortDevicesMapper()
    }
  }

  private class DevicesChangedLogger : (Map<*, *>) -> Unit
  {
    override fun invoke(devices: Map<*, *>)
    {
      // Runs on every device-map emission and ignores the map's contents.
      d { "Devices Changed!!!" }
    }

    companion object
    {
      val instance = DevicesChangedLogger()
    }

  }
}
