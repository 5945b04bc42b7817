/*
 * Shows the stored push-to-talk buttons in a list and navigates to the detector and
 * supported-buttons screens. onCreateView builds the binding and subscribes to changes in the view
 * model's button store, pushing fresh values into the list section. It also wires the add and
 * supported-buttons clicks to navigation, collecting every subscription in one composite. The list
 * uses a sectioned adapter with one section registered under the "ptt_buttons" tag, the same tag
 * the change handler looks up. Clicks that remove a button go from that section to
 * RemoveButtonHandler.
 */
package com.dalvira.intercom.ui.ptt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.layouts.PttManagerFragmentBinding
import app.ptt.detector.ModelHolder
import app.ptt.detector.PttButtonListAdapter
import app.ptt.detector.RemoveButtonHandler
import com.torreren.R
import com.github.ajalt.timberkt.d
import com.jakewharton.rxbinding2.view.clicks
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class PttManagerFragment : Fragment() {

    private val viewModel: ModelHolder by viewModel()

    private lateinit var binding: PttManagerFragmentBinding

    private lateinit var navController: NavController

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.ptt_button_manager_fragment, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        
        // Kept in a field so the click handlers navigate with the controller found while the view
        // was being created.
        navController = findNavController()

        // refresh the buttons section whenever the stored buttons change
        val listsChangeCallback = viewModel.buttons.changes.subscribeBy {
            // This subscription is made before the adapter is set below, so the type checks also
            // skip a change that arrives while the adapter is still null. The section is then
            // built from the current values anyway.
            val adapter = binding.pttList.adapter
            if (adapter is SectionedRecyclerViewAdapter) {
                val section = adapter.getSection("ptt_buttons")
                if (section is PttButtonListAdapter) {
                    // Replaces the section's whole list and redraws everything, since no finer
                    // change information is passed.
                    section.buttons = viewModel.buttons.values()
                    adapter.notifyDataSetChanged()
                }
            }
        }

        val addClicks = binding.pttAddBtn.clicks().subscribeBy {
            d { "Add PTT ..." }
            navController.navigate(R.id.action_pushToTalkManager_to_pushToTalkDetector)
        }

        // throttleFirst lets the first click through and drops any others within one second, so a
        // double tap navigates only once.
        val supportedButtonsClicks = binding.supportedButtonsBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribeBy {
            navController.navigate(R.id.action_pushToTalkManager_to_supportedButtonsFragment)
        }

        // These subscriptions live until onDestroyView.
        disposables.addAll(listsChangeCallback, addClicks, supportedButtonsClicks)

        val sectionedAdapter = SectionedRecyclerViewAdapter()
        val buttonsSection = PttButtonListAdapter(viewModel.buttons.values())
        sectionedAdapter.addSection("ptt_buttons", buttonsSection)
        binding.pttList.layoutManager = LinearLayoutManager(activity)
        binding.pttList.adapter = sectionedAdapter

        // Removal clicks from the section share the composite, so they also end in onDestroyView.
        disposables.addAll(buttonsSection.clickSubject.subscribeBy(onNext = RemoveButtonHandler(this)))

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear keeps the composite usable, so a new view's subscriptions can be added when
        // onCreateView runs again.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the composite disposes anything added to it at once.
        disposables.dispose()
    }

    companion object {
        fun viewModelOf(fragment: PttManagerFragment): ModelHolder {
            return fragment.viewModel
        }
    }

}
