package com.dalvira.intercom.communications.network

import com.dalvira.intercom.model.IntercomCallStatus

/** The protocol status of a call status, read as a property. */
internal val IntercomCallStatus.status get() = getStatus()
