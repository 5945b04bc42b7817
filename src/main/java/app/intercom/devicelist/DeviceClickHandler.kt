/*
 * Handles a tap on a Bluetooth row of the device list by asking for a connection only when that
 * row's status is DISCONNECTED; the request goes out as an event on the app bus, and any other
 * status is only logged.
 */
package app.intercom.devicelist

import com.dalvira.intercom.model.ConnectToBluetoothDevice
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.ui.intercom.IntercomDevicesFragment
import com.github.ajalt.timberkt.d

class DeviceClickHandler(private val fragment: IntercomDevicesFragment) :
  (DeviceListItem.BluetoothListDevice) -> Unit
{
  override fun invoke(device: DeviceListItem.BluetoothListDevice)
  {
    d { "Click on device: $device" }
    when (device.status)
    {
      BluetoothIcomDevice.Status.DISCONNECTED ->
      {
        val viewModel = fragment.viewModel
        // The row's btId is used to fetch the model's device; unless that device is a
        // BluetoothIcomDevice, no event is published.
        val intercomDevice = viewModel.model.intercomDevices[device.btId]
        if (intercomDevice is BluetoothIcomDevice)
        {
          viewModel.appBus.publisher.onNext(ConnectToBluetoothDevice(intercomDevice))
        }
      }
      else ->
      {
        d { "Do nothing in status: ${device.status}" }
      }
    }
  }

}
