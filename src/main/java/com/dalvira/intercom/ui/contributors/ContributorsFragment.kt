/*
 * Shows the contributor list. onCreateView inflates the contributors layout into a data binding
 * tied to the view lifecycle. onActivityCreated then wraps a list of the repository's contributors
 * in a ContributorsAdapter, adds it as the only section of a sectioned adapter and attaches that
 * to a vertical linear list. The binding is set in onCreateView and read in onActivityCreated, so
 * that call order is required.
 */
package com.dalvira.intercom.ui.contributors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.layouts.RecyclerBinding
import app.contributors.ContributorRepository
import app.contributors.ContributorsAdapter
import com.torreren.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.koin.android.ext.android.inject
import java.util.UUID

class ContributorsFragment : Fragment() {

    /**
     * Resolved from Koin on first access, which here is in onActivityCreated.
     */
    private val viewModel: ContributorRepository by inject()
        private lateinit var binding: RecyclerBinding

        override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.contributors_fragment, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        findNavController()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // toList hands the adapter a list taken at this moment rather than the repository's own
        // collection.
        val adapter = ContributorsAdapter(viewModel.contributorsLazy.value.toList())
        val sectionedAdapter = SectionedRecyclerViewAdapter()
        // each section is registered under a random tag
        sectionedAdapter.addSection(UUID.randomUUID().toString(), adapter)

        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        binding.contributorList.layoutManager = LinearLayoutManager(requireActivity())
        binding.contributorList.adapter = sectionedAdapter
    }
}
