package com.dalvira.intercom.communications.network

import java.net.InetAddress

/**
 * Run setting for machines where only loopback may be used: the system property
 * `intercom.loopback` names an address of this machine (e.g. 127.0.0.9). When it is set, the
 * sockets bind to the network's own address instead of the wildcard one (so two instances can bind
 * 127.0.0.2 and 127.0.0.3 side by side), broadcasts and multicasts go to that address instead of
 * the interface broadcast and 224.0.0.1, and no multicast group is joined. Unset, the defaults stand.
 */
object LoopbackSetting {
  const val PROPERTY = "intercom.loopback"

  /** The address broadcasts and multicasts go to, or null for the defaults. */
  val target: InetAddress?
    get() = System.getProperty(PROPERTY)?.let { InetAddress.getByName(it) }

  /** The address the sockets bind to: the network's own one under the setting, else the wildcard. */
  fun bindAddress(intercomAddress: IntercomAddress): InetAddress? =
    if (target != null) intercomAddress.address else null
}
