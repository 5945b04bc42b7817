/*
 * Pairs an IntercomDevice with a BaseGroup derived from that device.
 */
package com.dalvira.intercom.model

import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.groups.BaseGroup

data class IntercomCall(val intercomDevice: IntercomDevice) {
    companion object {
        const val GROUP_SUFFIX = "_call_group"
    }

    /**
     * Name is the device name plus GROUP_SUFFIX, so "hall" gives "hall_call_group". Declared in
     * the body, so data-class equals and hashCode ignore it.
     */
    val group: BaseGroup = BaseGroup(intercomDevice.name+ GROUP_SUFFIX, intercomDevice.shortId)
}
