/*
 * Immutable value holding a coordinator's name and its network address.
 */
package com.dalvira.intercom.model.coordinator

import java.net.InetAddress

data class Coordinator constructor(val name: String, val address: InetAddress) {
}
