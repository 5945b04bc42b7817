/*
 * Holds a single IntercomDevice and no other state.
 */
package com.dalvira.intercom.model

import com.dalvira.intercom.model.device.IntercomDevice

class SendRing(val device: IntercomDevice)
