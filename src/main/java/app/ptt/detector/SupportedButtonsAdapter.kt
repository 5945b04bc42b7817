/*
 * Shows a fixed list of SupportedButton entries as one section of a sectioned RecyclerView: the
 * library asks for the count, wraps each inflated item layout in a holder, then binds each entry's
 * icon and texts into it.
 */
package app.ptt.detector

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import com.torreren.R

/**
 * List section showing the supported buttons, one item layout per button.
 */
class SupportedButtonsAdapter(val devices: List<SupportedButton>) :
    Section(SectionParameters.builder().also { it.itemResourceId(R.layout.ptt_button_supported_item) }.build()) {

    override fun getContentItemsTotal(): Int {
        return devices.size
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        // Throws if the library supplies a null view.
        return SupportedButtonViewHolder(view!!)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Throws if the holder is null or of another type; position indexes devices and must be
        // below the count that getContentItemsTotal reports.
        val deviceViewHolder = holder as SupportedButtonViewHolder

        deviceViewHolder.nameView.setText(devices[position].title)
        deviceViewHolder.descriptionView.setText(devices[position].description)
        deviceViewHolder.icon.setImageResource(devices[position].icon)
    }

    class SupportedButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are found once per holder, not on every bind.
         */
        val icon: ImageView = itemView.findViewById(R.id.supported_button_image)
        val nameView: TextView = itemView.findViewById(R.id.supported_button_name)
        val descriptionView: TextView = itemView.findViewById(R.id.supported_button_description)
    }
}
