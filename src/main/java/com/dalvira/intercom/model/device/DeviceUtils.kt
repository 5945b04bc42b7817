/*
 * Translates a protocol device type into the app's own IntercomDevice.Type so the rest of the
 * model avoids protocol enums.
 */
package com.dalvira.intercom.model.device

import com.dalvira.protocol.IcomProto

fun getDeviceType(deviceType: IcomProto.DeviceId.DeviceType): IntercomDevice.Type {
    return when (deviceType) {
        IcomProto.DeviceId.DeviceType.WIFI -> IntercomDevice.Type.WIFI
        IcomProto.DeviceId.DeviceType.BLUETOOTH -> IntercomDevice.Type.BLUETOOTH
        IcomProto.DeviceId.DeviceType.FORWARDED -> IntercomDevice.Type.FORWARDED
        IcomProto.DeviceId.DeviceType.NEARBY -> IntercomDevice.Type.NEARBY
        // Unknown wire values map to UNKNOWN instead of throwing; since the when is exhaustive,
        // adding a new protocol constant breaks compilation here.
        IcomProto.DeviceId.DeviceType.UNRECOGNIZED -> IntercomDevice.Type.UNKNOWN
    }
}
