/*
 * One section of a sectioned RecyclerView: a header showing a fixed image, then one row per entry
 * in devices. Binding fills each row according to its device subtype. Row taps, long presses and
 * ring-button taps go to three subjects, each emitting the DeviceListItem at that position, so the
 * owner subscribes to these subjects rather than to views. Nothing here watches devices, so the
 * list is read only when rows are counted or bound.
 */
package app.intercom.devicelist

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.R
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.github.nikartm.button.FitButton
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.longClicks
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

/**
 * imageId is a drawable resource id, set on the header image each time the header is bound.
 */
class DeviceSectionAdapter(private val imageId: Int) :
  Section(
    SectionParameters.builder()
      .itemResourceId(R.layout.intercom_device_item)
      .headerResourceId(R.layout.intercom_device_section_header)
      .build()
  )
{
  /**
   * Backing data for the rows. The row count and each bound row are read from it by position, so
   * its order is the on-screen order within the section.
   */
  val devices = mutableListOf<DeviceListItem>()

  /**
   * These are PublishSubjects, so a subscriber receives only taps made after it subscribes.
   */
  val itemClicks = PublishSubject.create<DeviceListItem>()
  val itemLongClicks = PublishSubject.create<DeviceListItem>()
  val ringClicks = PublishSubject.create<DeviceListItem>()

  override fun getContentItemsTotal(): Int
  {
    return devices.size
  }

  override fun getItemViewHolder(view: View): RecyclerView.ViewHolder
  {
    return DeviceViewHolder(view)
  }

  @SuppressLint("CheckResult")
  override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int)
  {
    viewHolder as DeviceViewHolder
    val device = devices[position]
    viewHolder.deviceName.setText(device.name)
    // All three buttons are hidden first so a recycled holder does not keep a button from its
    // previous row. Only the ring button is ever made visible again below; the phone-call and
    // remove buttons stay hidden.
    viewHolder.ringButton.setVisibility(View.GONE)
    viewHolder.phoneCallButton.setVisibility(View.GONE)
    viewHolder.bluetoothRemoveButton.setVisibility(View.GONE)
    when (device)
    {
      is DeviceListItem.WifiListDevice ->
      {
        viewHolder.deviceImage.setImageResource(R.drawable.device_wifi)
        viewHolder.deviceDescription.setText(device.address)
        viewHolder.ringButton.setVisibility(View.VISIBLE)
      }
      is DeviceListItem.BluetoothListDevice ->
      {
        // The icon follows the connection status. Only a connected Bluetooth device gets the ring
        // button, while every Wi-Fi row gets it.
        when (device.status)
        {
          BluetoothIcomDevice.Status.DISCONNECTED ->
          {
            viewHolder.deviceImage.setImageResource(R.drawable.bluetooth_off)
          }
          BluetoothIcomDevice.Status.CONNECTING ->
          {
            viewHolder.deviceImage.setImageResource(R.drawable.bluetooth_audio)
          }
          BluetoothIcomDevice.Status.CONNECTED ->
          {
            viewHolder.deviceImage.setImageResource(R.drawable.bluetooth_connect)
            viewHolder.ringButton.setVisibility(View.VISIBLE)
          }
          null -> {}
        }
        // Bluetooth rows show the MAC as their description and Wi-Fi rows show the address; nearby
        // and forwarded rows clear it.
        viewHolder.deviceDescription.setText(device.mac)
      }
      is DeviceListItem.NearbyListDevice ->
      {
        viewHolder.deviceImage.setImageResource(R.drawable.google_nearby)
        viewHolder.deviceDescription.setText("")
      }
      is DeviceListItem.ForwardedListDevice ->
      {
        viewHolder.deviceImage.setImageResource(R.drawable.device_forwarded)
        viewHolder.deviceDescription.setText("")
      }
      is DeviceListItem.UnknownListDevice -> {}
    }
    // Each lambda captures the device bound at this moment, so a tap reports the item that was
    // shown when the row was bound.
    viewHolder.deviceLayout.clicks()
      .subscribeBy(onNext = { itemClicks.onNext(device) })
    viewHolder.deviceLayout.longClicks()
      .subscribeBy(onNext = { itemLongClicks.onNext(device) })
    viewHolder.ringButton.clicks()
      .subscribeBy(onNext = { ringClicks.onNext(device) })
  }

  override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder
  {
    // The header view is forced non-null, so a null view here throws.
    return HeaderViewHolder(view!!)
  }

  override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?)
  {
    viewHolder as HeaderViewHolder
    viewHolder.image.setImageResource(imageId)
  }

  class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
  {
    val image = view.findViewById(R.id.image) as ImageView
  }

  class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view)
  {
    val deviceLayout: ConstraintLayout = view.findViewById(R.id.device_layout)
    val deviceImage: ImageView = view.findViewById(R.id.deviceImage)
    val deviceName: TextView = view.findViewById(R.id.deviceName)
    val deviceDescription: TextView = view.findViewById(R.id.device_description)
    val ringButton: FitButton = view.findViewById(R.id.ringBtn)
    val phoneCallButton: FitButton = view.findViewById(R.id.phoneCallBtn)
    val bluetoothRemoveButton: FitButton = view.findViewById(R.id.bluetoothRemoveBtn)
  }

}
