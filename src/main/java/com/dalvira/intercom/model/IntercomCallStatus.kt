/*
 * Converts between this enum's two call states and the protocol's DeviceStatus values in both
 * directions. Each constant stores its protocol value and returns it from getStatus.
 * fromIcomProtocol turns a protocol value back into a constant.
 */
package com.dalvira.intercom.model

import com.dalvira.protocol.IcomProto

enum class IntercomCallStatus(val deviceStatus: IcomProto.DeviceId.DeviceStatus) {
    IDLE(IcomProto.DeviceId.DeviceStatus.IDLE) {
        override fun getStatus(): IcomProto.DeviceId.DeviceStatus {
            return deviceStatus
        }
    },
    BUSY(IcomProto.DeviceId.DeviceStatus.BUSY) {
        override fun getStatus(): IcomProto.DeviceId.DeviceStatus {
            return deviceStatus
        }
    };


    /**
     * Both constants override this the same way and return their stored deviceStatus.
     */
    abstract fun getStatus() : IcomProto.DeviceId.DeviceStatus



    companion object {
        /**
         * Any protocol value other than IDLE or BUSY maps to IDLE rather than failing.
         */
        fun fromIcomProtocol(deviceStatus: IcomProto.DeviceId.DeviceStatus) : IntercomCallStatus {
            return when(deviceStatus) {
                IcomProto.DeviceId.DeviceStatus.IDLE -> IDLE
                IcomProto.DeviceId.DeviceStatus.BUSY -> BUSY
                else -> IDLE
            }
        }
    }
}
