package app.contributors

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.R
import com.dalvira.intercom.model.contributors.Contributor
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * Shows [Contributor]s in a [RecyclerView].
 *
 * @property contributors the [Contributor]s to display.
 */
internal class ContributorsAdapter(private val contributors: List<Contributor>)
    : Section(SectionParameters.builder()
    .apply { itemResourceId(R.layout.contributor_item) }
    .build()
) {

    // Item count is the size of the list passed in; the adapter keeps that list as given.
    public override fun getContentItemsTotal(): Int {
        return contributors.size
    }

    public override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        // A null view throws NullPointerException here instead of producing a holder with no
        // views.
        return ContributorViewHolder(view!!)
    }

    public override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Assumes every holder came from getItemViewHolder; any other holder type throws
        // ClassCastException.
        val viewHolder = holder as ContributorViewHolder
        viewHolder.nameView.text = contributors[position].name
        viewHolder.descriptionView.text = contributors[position].description
    }

    /**
     * A [RecyclerView.ViewHolder] for displaying [Contributor]s.
     *
     * @param view the [View] to use.
     */
    private class ContributorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.contributorName)
        val descriptionView: TextView = view.findViewById(R.id.contributorDescription)
    }
}
