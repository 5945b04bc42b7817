/*
 * Shows the licenses screen by inflating its layout into a data binding owned by the view
 * lifecycle, with no further logic.
 */
package com.dalvira.intercom.ui.licenses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.layouts.BaseBinding
import com.torreren.R

class LicensesFragment : Fragment() {

    private lateinit var binding: BaseBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.licenses_fragment, container, false)
        // Binding observers follow the view's lifecycle, so they stop when the view is destroyed
        // even if the fragment remains.
        binding.lifecycleOwner = viewLifecycleOwner
        findNavController()
        return binding.root
    }
}
