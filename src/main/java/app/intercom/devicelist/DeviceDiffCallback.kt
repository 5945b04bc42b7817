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

  override fun areItemsTheSame(oldId: Int, newId: Int): Boolean
  {
    // shortId identifies the same device across lists, so a renamed device is treated as an
    // update, not a remove and insert.
    return oldList[oldId].shortId == newList[newId].shortId
  }

  /**
   * The name is compared for every type. Bluetooth items also compare status, and Wi-Fi items
   * compare address. Items of different subtypes with equal names count as the same contents.
   */
  override fun areContentsTheSame(oldId: Int, newId: Int): Boolean
  {
    //  v-- returns whether the two items show the same contents.
    if (oldList[oldId].name != newList[newId].name)
    {
      return false
    }
    val oldItem = oldList[oldId]
    if (oldItem is DeviceListItem.BluetoothListDevice)
    {
      val newItem = newList[newId]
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
      val newItem = newList[newId]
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
