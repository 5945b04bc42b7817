package com.dalvira.intercom.model.device

import com.dalvira.intercom.model.IntercomCallStatus

/**
 * Starts IDLE, with no timeout or announcement of its own. Its type is BLUETOOTH.
 */
class NearbyIcomDevice(version: Int, id: String, shortId: Int, name: String) :
    AbstractIcomDevice(IntercomDevice.Type.BLUETOOTH, version, id, shortId, name, IntercomCallStatus.IDLE) {
}
