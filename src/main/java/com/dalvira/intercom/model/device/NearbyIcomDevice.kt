package com.dalvira.intercom.model.device

import com.dalvira.intercom.model.IntercomCallStatus

/**
 * Starts IDLE, with no timeout or announcement of its own. Its type is NEARBY.
 */
class NearbyIcomDevice(version: Int, id: String, shortId: Int, name: String) :
    AbstractIcomDevice(IntercomDevice.Type.NEARBY, version, id, shortId, name, IntercomCallStatus.IDLE) {
}
