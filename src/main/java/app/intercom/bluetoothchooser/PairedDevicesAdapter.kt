/*
 * Shows Bluetooth devices as one section of a sectioned RecyclerView, one row per device from the
 * paired item layout, and hands a tapped device to the supplied callback.
 */
package app.intercom.bluetoothchooser

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

internal class PairedDevicesAdapter (
    val deviceList: List<BluetoothDevice>,
    private val onDeviceSelected : (BluetoothDevice)->(Unit)
)
    : Section (
        SectionParameters.builder()
        .apply { itemResourceId(R.layout.bluetooth_intercom_device_paired_item) }
        .build()
    ) {

    // Looks up the row's views once per inflated row, so binding only sets text and the click
    // listener.
    class DeviceViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
            val deviceLayout : ConstraintLayout =
                itemView.findViewById(R.id.bluetooth_device_layout)
            val nameView : TextView =
                itemView.findViewById(R.id.bluetoothDeviceName)
            val descriptionView : TextView =
                itemView.findViewById(R.id.bluetoothDeviceDescription)
    }

    // Row count follows the list size; an empty list gives a section with no rows.
    override fun getContentItemsTotal()
            = deviceList.size

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder
            = DeviceViewHolder (view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DeviceViewHolder).apply {
            nameView.text = deviceList[position].name
            descriptionView.text = deviceList[position].address
            // Set anew on every bind, so a recycled row reports the device at the position it was
            // last bound to.
            deviceLayout.setOnClickListener (
                {
                    onDeviceSelected(deviceList[position])
                })
        }
    }
}
