/*
 * Fills the device map with twenty Wi-Fi devices, numbered 1 to 20, all marked BUSY. Each entry is
 * keyed by its shortId.
 */
package com.dalvira.intercom.model

import com.dalvira.intercom.model.device.AbstractIcomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice

class TestModel : IntercomModel() {

    init {
        (1..20).forEach {
            val device: AbstractIcomDevice =
                    WifiIcomDevice(2, "id$it", it, "Wifi Device $it", 0, IntercomCallStatus.BUSY) { }
            intercomDevices[device.shortId] = device
        }
    }
}
