/*
 * Carries one selected WifiIcomDevice as its only read-only property.
 */
package com.dalvira.intercom.model

import com.dalvira.intercom.model.device.WifiIcomDevice

class EventIcomCallDeviceSelected(val device: WifiIcomDevice)
