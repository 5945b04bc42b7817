/*
 * Tells DiffUtil how two snapshots of the device list differ. Rows are matched by shortId, and a
 * matched row counts as changed when its name differs. For a pair of Bluetooth rows a status
 * change also counts, and for a pair of Wi-Fi rows an address change does.
 */
package app.intercom.devicelist

import androidx.recyclerview.widget.DiffUtil

class DeviceDiffCallback(
  private val oldList: List<DeviceListItem>,
  private val newList: List<DeviceListItem>)
  : DiffUtil.Callback()
{
  override fun getNewListSize(): Int
  {
    return newList.size
  }

  override fun getOldListSize(): Int
  {
    return oldList.size
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
  {
    return oldList[oldItemPosition].shortId == newList[newItemPosition].shortId
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
  {
    //  v-- returns whether the two items show the same contents.
    if (oldList[oldItemPosition].name != newList[newItemPosition].name)
    {
      return false
    }
    val oldItem = oldList[oldItemPosition]
    // Extra fields are compared only when both rows are the same subtype. A Bluetooth row paired
    // with a Wi-Fi row, or any other subtype, is judged on name alone; for example, two
    // NearbyListDevice rows with equal names count as unchanged.
    if (oldItem is DeviceListItem.BluetoothListDevice)
    {
      val newItem = newList[newItemPosition]
      if (newItem is DeviceListItem.BluetoothListDevice)
      {
        val oldStatus = oldItem.status
        val newStatus = newItem.status
        if (oldStatus != newStatus)
        {
          return false
        }
      }
    }
    else if (oldItem is DeviceListItem.WifiListDevice)
    {
      val newItem = newList[newItemPosition]
      if (newItem is DeviceListItem.WifiListDevice)
      {
        if (oldItem.address != newItem.address)
        {
          return false
        }
      }
    }
    return true
  }

}
