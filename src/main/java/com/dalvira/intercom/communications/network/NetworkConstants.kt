/*
 * Holds the ports, multicast group address and repeat intervals used by the network communication
 * code.
 */
package com.dalvira.intercom.communications.network

object NetworkConstants {

  const val ID_MULTICAST_INTERVAL = 3L
  const val ID_BROADCAST_INTERVAL = 2L
  const val MULTICAST_JOIN_INTERVAL = 60L

  const val MULTICAST_PORT = 10046
  const val MULTICAST_ADDRESS = "224.0.0.1"

  const val PORT = 10045
  const val CALL_PORT = 10144
}
