/*
 * Holds a single BluetoothIcomDevice as its only read-only property.
 */
package com.dalvira.intercom.model

import com.dalvira.intercom.model.device.BluetoothIcomDevice

class ConnectToBluetoothDevice(val bluetoothIcomDevice: BluetoothIcomDevice)
