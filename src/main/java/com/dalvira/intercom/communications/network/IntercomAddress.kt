/*
 * Wraps one IPv4 interface address with its prefix length and interface name, and works out the
 * subnet broadcast address once at construction.
 */
package com.dalvira.intercom.communications.network

import com.dalvira.intercom.communications.network.utils.IpUtils

import java.net.InetAddress

class IntercomAddress(val address: InetAddress, val netmaskPrefixLength: Int, val interfaceName: String) {
  val broadcastAddress: InetAddress =
    IpUtils.getBroadcastAddress(address, IpUtils.prefixLengthToNetmaskInt(netmaskPrefixLength))

  /**
   * Equality and hashing use only the address, so the same address with another prefix or
   * interface counts as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null) return false

    if (other is IntercomAddress) {
      return other.address == address
    }

    return false
  }

  override fun hashCode(): Int {
    return address.hashCode()
  }

  override fun toString() =
      "$interfaceName | $address/$netmaskPrefixLength - $broadcastAddress"

}
