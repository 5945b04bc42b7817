/*
 * Listens for hotspot state broadcasts and keeps one NetworkCommunication bound to the hotspot's
 * IPv4 address, replacing it or stopping it as the hotspot goes up or down. Each broadcast
 * enqueues a closure on a serialized processor, which runs the closures one after another on a
 * computation thread, so a start and a stop never overlap. On enable, the closure waits, finds the
 * address by interface name if the broadcast carries one, and otherwise scans for an IPv4 address
 * ending in 1. The networkCommunication field is only read and written inside those queued
 * closures.
 */
package com.dalvira.intercom.communications.network.connectivity

import app.prefs.ObservableValue
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.IntercomAddress
import com.dalvira.intercom.communications.network.NetworkCommunication
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

class HotspotBroadcastReceiver(
		private val comPack: CommunicationMechanismPack,
		private val useUnicast: ObservableValue<Boolean>,
		private val useBroadcast: ObservableValue<Boolean>,
		private val useMulticast: ObservableValue<Boolean>,
		private val wifiManager: WifiManager) : BroadcastReceiver() {
	companion object {
		/**
		 * Action of the hotspot state broadcast; the receiver only gets onReceive calls if it is
		 * registered with this filter.
		 */
		val INTENT_FILTER_HOTSPOT_STATE_CHANGE = IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED")
		const val WIFI_STATE_AP_DISABLED = 11
		const val WIFI_STATE_AP_ENABLED = 13
		const val EXTRA_WIFI_AP_MODE = "wifi_ap_mode"
		const val EXTRA_WIFI_STATE = "wifi_state"
		const val EXTRA_WIFI_AP_INTERFACE_NAME = "wifi_ap_interface_name"
	}

	/**
	 * serialize() makes onNext calls from different broadcast threads safe, and observeOn delivers
	 * queued closures in order, one at a time.
	 */
	private val serializer = PublishProcessor.create<Function0<*>>()
	private var networkCommunication: NetworkCommunication? = null

	/**
	 * Subscribed at construction, so closures queued by the very first broadcast already run.
	 */
	init {
		serializer.serialize()
				.observeOn(Schedulers.computation())
				.subscribeBy(onNext = { it() })
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		// Hotspot state has changed: start or stop network communication on the hotspot interface.
		val interfaceName = intent?.getStringExtra(EXTRA_WIFI_AP_INTERFACE_NAME)
		// A missing intent or extra yields null or 0, and neither matches a branch below, so such
		// broadcasts are ignored.
		val state = intent?.getIntExtra(EXTRA_WIFI_STATE, 0)

		when (state) {
			WIFI_STATE_AP_ENABLED -> serializer.onNext { // We're using a queue here to avoid issues with processing a stop & start at the same time.
					if (Timber.treeCount() > 0) Timber.d("Hotspot enabled")
					if (Timber.treeCount() > 0) Timber.d("Hotspot interface name: " + interfaceName)

					// Wait for the hotspot interface to be assigned an address.
					Thread.sleep(5000)

					// A name lookup takes the first IPv4 address of that exact interface, and the
					// fallback scans all interfaces.
					val address: IntercomAddress? = if (interfaceName != null) {
						getNetworkAddress(interfaceName)
					} else {
						getNetworkAddress()
					}

					if (address != null) {
						if (Timber.treeCount() > 0) Timber.d("Hotspot network address: $address")
						val newCom = NetworkCommunication(comPack, useUnicast, useBroadcast, useMulticast, wifiManager, address)
						// The old instance is stopped before the new one starts, so two never run
						// together; if no address is found, the old one keeps running.
						networkCommunication?.stop()
						networkCommunication = newCom
						newCom.start()
					}
				}
			WIFI_STATE_AP_DISABLED -> serializer.onNext {
				if (Timber.treeCount() > 0) Timber.d("Hotspot disabled")
				// also reads the current value, then clears the field, then stops the old
				// instance; a disable with nothing running does nothing.
				networkCommunication.also { networkCommunication = null }?.stop()
			}
		}
	}

	/**
	 * Interfaces are checked in system order. A wlan-named interface with a non-loopback IPv4
	 * ending in 1 is taken first, otherwise any non-mobile, non-loopback one with such an address;
	 * null if none match or enumeration throws.
	 */
	private fun getNetworkAddress(): IntercomAddress? {
		try {
			val en = NetworkInterface.getNetworkInterfaces()
			while (en.hasMoreElements()) {
				val nif = en.nextElement()
				val name = nif.displayName
				if (name.contains("wlan", true)) {
					val addr = hasIpv4Address(nif)
					if (addr != null && addressEndsWith1(addr)) { // That's the one
						if (Timber.treeCount() > 0) Timber.d("Selected network interface (first choice): $nif with address $addr")
						// Returns the interface's first IPv4 address, which may differ from addr
						// if it has several.
						return getIntercomAddress(nif)
					}
				}
				val isMobileInterface = nif.displayName.contains("rmnet", true) // Mobile traffic interface, skip.
				val isLoopback = nif.displayName.equals("lo", true) // Loopback interface.
				if (isMobileInterface || isLoopback) {
					continue  // Skip over this interface.
				}
				val addr = hasIpv4Address(nif)
				if (addr != null && addressEndsWith1(addr)) { // If the last address byte is a 1, we have the right one.
					if (Timber.treeCount() > 0) Timber.d("Selected network interface: $nif with address $addr")
					return getIntercomAddress(nif)
				}
			}
		} catch (ex: SocketException) {
			Timber.e(ex)
		} catch (ex: NullPointerException) {
			Timber.e(ex)
		}
		return null
	}

	private fun getNetworkAddress(interfaceName: String): IntercomAddress? {
		try {
			val en = NetworkInterface.getNetworkInterfaces()
			while (en.hasMoreElements()) {
				val nif = en.nextElement()
				// Compares the kernel name, not displayName, against the broadcast's extra.
				if (nif.name == interfaceName) {
					for (ifa in nif.interfaceAddresses) {
						val addr = ifa.address
						if (addr is Inet4Address) {
							return IntercomAddress(addr, ifa.networkPrefixLength.toInt(), nif.displayName)
						}
					}
				}
			}
		} catch (ex: SocketException) {
			Timber.e(ex)
		} catch (ex: NullPointerException) {
			Timber.e(ex)
		}
		return null
	}

	private fun getIntercomAddress(networkInterface: NetworkInterface): IntercomAddress? {
		for (ifa in networkInterface.interfaceAddresses) {
			val addr = ifa.address
			if (addr is Inet4Address) {
				return IntercomAddress(addr, ifa.networkPrefixLength.toInt(), networkInterface.displayName)
			}
		}
		return null
	}

	private fun addressEndsWith1(address: Inet4Address): Boolean {
		return address.address[3].toInt() == 1
	}

	private fun hasIpv4Address(networkInterface: NetworkInterface): Inet4Address? {
		// Returns the first non-loopback IPv4 address or null, not a Boolean.
		return networkInterface.interfaceAddresses
				.map { it.address }
				.find { (it is Inet4Address) && !it.isLoopbackAddress }
				?.let { it as Inet4Address }
	}
}
