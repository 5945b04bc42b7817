/*
 * Shows the view model's buttons as a vertical list. onCreateView inflates the layout through data
 * binding and stores it in binding. onActivityCreated runs after it and reads binding to attach a
 * layout manager and an adapter. The buttons are copied once into a list and placed as the single
 * section of a sectioned adapter.
 */
package com.dalvira.intercom.ui.ptt

import app.binding.layouts.PttButtonSupportedFragmentBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ptt.detector.SupportedButtonsAdapter
import app.ptt.detector.SupportedButtonsViewModel
import com.torreren.R
import java.util.UUID
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class SupportedButtonsFragment : Fragment() {

    val viewModel : SupportedButtonsViewModel by viewModel()
    lateinit var binding: PttButtonSupportedFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate<PttButtonSupportedFragmentBinding>(
                inflater,
                R.layout.ptt_button_supported_fragment,
                container,
                false
            ).also {
                // Ties the bound LiveData to the view's lifecycle, so updates stop when the view
                // is destroyed even if the fragment lives on.
                it.lifecycleOwner = viewLifecycleOwner
            }

        NavHostFragment.findNavController(this)

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Snapshot of the buttons at this point; later changes to the view model's buttons are not
        // pushed into the adapter here.
        val supportedAdapter = SupportedButtonsAdapter(viewModel.buttons.toList())

        val sectionedAdapter = SectionedRecyclerViewAdapter()
        // The key only has to be unique, and with a single section a random UUID is enough.
        sectionedAdapter.addSection(UUID.randomUUID().toString(),supportedAdapter)

        binding.supportedButtonList.layoutManager = LinearLayoutManager(requireContext())
        binding.supportedButtonList.adapter = sectionedAdapter
    }
}
