package app.intercom.devicelist

import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.NearbyIcomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice

/**
 * The list entry that shows [device]: Wi-Fi devices with their IP address, Bluetooth devices with
 * their MAC and connection status; a device of any other class becomes the unknown placeholder.
 */
fun toDeviceListItem(device: IntercomDevice): DeviceListItem = when (device) {
    is WifiIcomDevice -> DeviceListItem.WifiListDevice(device.shortId, device.name, device.inetAddress.hostAddress)
    is BluetoothIcomDevice -> DeviceListItem.BluetoothListDevice(device.shortId, device.name, device.mac, device.status)
    is NearbyIcomDevice -> DeviceListItem.NearbyListDevice(device.shortId, device.name)
    is ForwardedIcomDevice -> DeviceListItem.ForwardedListDevice(device.shortId, device.name)
    else -> DeviceListItem.UnknownListDevice()
}
