package com.dalvira.intercom.communications.network.utils

import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * IPv4 addresses as ints in network (big-endian) byte order, the form DeviceId.ip carries.
 */
object IpUtils {

    fun inetAddressToInt(address: InetAddress): Int = ByteBuffer.wrap(address.address).int

    fun intToInetAddress(ip: Int): InetAddress =
        InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(ip).array())

    /** 24 gives 255.255.255.0 */
    fun prefixLengthToNetmaskInt(prefixLength: Int): Int =
        if (prefixLength <= 0) 0 else -1 shl (32 - prefixLength)

    fun getBroadcastAddress(address: InetAddress, netmask: Int): InetAddress =
        intToInetAddress(inetAddressToInt(address) or netmask.inv())
}
