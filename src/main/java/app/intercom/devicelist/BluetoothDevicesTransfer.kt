package app.intercom.devicelist

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Environment
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.utils.computeShortId
import com.github.ajalt.timberkt.d
import com.github.ajalt.timberkt.e
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

/**
 * The Bluetooth devices of the list as they are exported: MAC and name of each.
 */
private class ExportedBluetoothDevice(val mac: String, val name: String)

/**
 * The file the Bluetooth devices are exported to and imported from, in the public Downloads
 * folder, so that it outlives the app and can be carried to another phone.
 */
val bluetoothDevicesFile: File
  get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
    "intercom_bluetooth_devices.json")

private val DevicesViewModel.modelBluetoothDevices: List<BluetoothIcomDevice>
  get() = model.intercomDevices.values.filterIsInstance<BluetoothIcomDevice>()

/**
 * Writes the MAC and name of every Bluetooth device on the list to [bluetoothDevicesFile].
 */
fun DevicesViewModel.exportBluetoothDevices()
{
  val devices = modelBluetoothDevices.map { ExportedBluetoothDevice(it.mac, it.name) }
  try
  {
    bluetoothDevicesFile.parentFile?.mkdirs()
    bluetoothDevicesFile.writeText(Gson().toJson(devices))
    d { "Exported ${devices.size} Bluetooth devices to $bluetoothDevicesFile" }
  }
  catch (ex: IOException)
  {
    e(ex) { "Bluetooth devices not exported" }
  }
}

/**
 * Adds the Bluetooth devices of [bluetoothDevicesFile] whose MAC is not on the list yet, as the
 * chooser adds one, then takes their labels from the phone's paired devices.
 */
fun DevicesViewModel.importBluetoothDevices(context: Context)
{
  val imported = try
  {
    Gson().fromJson(bluetoothDevicesFile.readText(), Array<ExportedBluetoothDevice>::class.java)
  }
  catch (ex: IOException)
  {
    e(ex) { "Bluetooth devices not imported" }
    return
  }
  catch (ex: JsonParseException)
  {
    e(ex) { "Bluetooth devices not imported" }
    return
  }
  val known = modelBluetoothDevices.map { it.mac }
  imported.filter { it.mac !in known }.forEach {
    val shortId = computeShortId(it.mac.toByteArray())
    model.intercomDevices[shortId] = BluetoothIcomDevice(0, it.mac, shortId, it.name, it.mac)
  }
  updateBluetoothDevicesLabels(context)
}

/**
 * Renames each Bluetooth device on the list to the name the phone's paired device of the same MAC
 * has now; devices that are not paired keep their name.
 */
fun DevicesViewModel.updateBluetoothDevicesLabels(context: Context)
{
  val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter ?: return
  val names = adapter.bondedDevices.associate { it.address to it.name }
  modelBluetoothDevices.forEach { device ->
    val name = names[device.mac]
    if (name != null && name != device.name)
    {
      device.name = name
      // put again, so that the list shows the new name
      model.intercomDevices[device.shortId] = device
    }
  }
}
