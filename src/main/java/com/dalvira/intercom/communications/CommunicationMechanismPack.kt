package com.dalvira.intercom.communications

import app.events.EventBus
import app.events.FlowableBus
import app.prefs.ObservableMap
import app.prefs.ObservableValue
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.groups.Group

/**
 * Wrapper around dependences needed by communication mechanisms.
 */
class CommunicationMechanismPack(
        val installationId:ObservableValue<String>,
        val shortId:Int,
        val name: ObservableValue<String>,
        val group: ObservableValue<Group>,
        val intercomDevices:ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>,
        val recordBus: FlowableBus,
        val appBus: EventBus,
        val forwardSystem: ForwardSystem
)
