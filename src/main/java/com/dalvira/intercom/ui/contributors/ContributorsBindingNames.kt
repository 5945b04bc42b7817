package com.dalvira.intercom.ui.contributors

import androidx.recyclerview.widget.RecyclerView
import app.binding.layouts.RecyclerBinding

/**
 * The list of contributors_fragment under its id in the layout.
 */
val RecyclerBinding.contributorList: RecyclerView get() = deviceList
