package com.dalvira.intercom.ui.startactivity

import android.widget.TextView
import androidx.lifecycle.LiveData
import app.binding.layouts.DrawerHeaderBinding

/**
 * The drawer header's views and variable under the names of the layout (drawer_header_layout): the
 * device name view `deviceId`, and `installationId`, the variable shown under it.
 */
val DrawerHeaderBinding.deviceId: TextView get() = titleView

var DrawerHeaderBinding.installationId: LiveData<String>?
    get() = title
    set(value) = setTitle(value)
