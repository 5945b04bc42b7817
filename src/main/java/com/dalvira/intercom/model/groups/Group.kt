package com.dalvira.intercom.model.groups

import com.dalvira.protocol.IcomProto

/**
 * A group the device belongs to, sent in its id messages as a GroupMembership.
 */
interface Group {
    val name: String
    val shortId: Int
    val builder: IcomProto.DeviceId.GroupMembership.Builder
}

open class BaseGroup(override val name: String, override val shortId: Int) : Group {
    override val builder: IcomProto.DeviceId.GroupMembership.Builder
        get() = IcomProto.DeviceId.GroupMembership.newBuilder().setName(name).setShortId(shortId)
}

/**
 * The group every device joins.
 */
object Global : BaseGroup("Global", 0) {
    fun getInstance(): Group = this
}
