/*
 * Tracks Wi-Fi, Ethernet and VPN networks between lifecycle start and stop, and keeps one running
 * NetworkCommunication for each network that has an IPv4 address. System network callbacks become
 * an Rx stream of AVAILABLE and LOST events. Each event either builds and starts a communication
 * for that network or stops and removes the one held for it, all through one shared map.
 */
package com.dalvira.intercom.communications.network.connectivity

import app.prefs.ObservableValue

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.IntercomAddress
import com.dalvira.intercom.communications.network.NetworkCommunication

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.net.Inet4Address

import timber.log.Timber

class ConnectivityChecker(
    private val connectivityManager: ConnectivityManager,
    private val comPack: CommunicationMechanismPack,
    private val useUnicast: ObservableValue<Boolean>,
    private val useBroadcast: ObservableValue<Boolean>,
    private val useMulticast: ObservableValue<Boolean>,
    private val wifiManager: WifiManager) : LifecycleObserver {

  private val compositeDisposable = CompositeDisposable()
  data class NetworkEvent(val network: Network, val type: Type)
  enum class Type {
    AVAILABLE,
    LOST
  }

  /**
   * Holds one entry for each network reported available with at least one IPv4 address; an entry
   * is stopped whenever it leaves the map.
   */
  private val availableNetworks: MutableMap<Network, NetworkCommunication> = mutableMapOf()

  private fun networkObservable(): Observable<NetworkEvent> {
    return Observable.create<NetworkEvent> { subscriber ->
      val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
          subscriber.onNext(NetworkEvent(network, Type.AVAILABLE))
        }

        override fun onLost(network: Network) {
          subscriber.onNext(NetworkEvent(network, Type.LOST))
        }
      }
      connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
      // Disposing the subscription runs this, which unregisters the callback so the system sends
      // no more events.
      subscriber.setCancellable {
        if (Timber.treeCount() > 0) {
          Timber.d("Cancel network callback")
        }
        connectivityManager.unregisterNetworkCallback(networkCallback)
      }
    }
  }

  private fun networkAvailable(network: Network) {
    if (Timber.treeCount() > 0) {
      Timber.d("networkAvailable: $network")
    }
    val linkProperties = connectivityManager.getLinkProperties(network)
    if (linkProperties != null) {
      val interfaceName = linkProperties.interfaceName ?: "unknown"
      val intercomAddresses = linkProperties.linkAddresses
          .filter { it?.address is Inet4Address }
          .map { IntercomAddress(address = it.address, netmaskPrefixLength = it.prefixLength, interfaceName = interfaceName) }

      if (Timber.treeCount() > 0) {
        Timber.d("Intercom addresses: " + intercomAddresses)
      }
      if (intercomAddresses.isNotEmpty()) {
        // Only the first IPv4 address of the network is used
        val useAddress = intercomAddresses[0]
        val networkLifeCycle = NetworkCommunication(comPack, useUnicast, useBroadcast, useMulticast, wifiManager, useAddress)
        // put returns the previous entry, so if the same network is reported available again, its
        // old communication is stopped before the new one starts.
        availableNetworks.put(network, networkLifeCycle)?.stop()
        networkLifeCycle.start()
      }
    }
  }

  private fun networkLost(network: Network) {
    if (Timber.treeCount() > 0) {
      Timber.d("networkLost: $network")
    }
    // A loss for a network that is not in the map, such as one without an IPv4 address, does
    // nothing.
    availableNetworks.remove(network)?.stop()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun start() {
    if (Timber.treeCount() > 0) {
      Timber.d("Start")
    }
    // No scheduler is set, so events are handled on the thread that delivers the network
    // callbacks.
    compositeDisposable.addAll(
        networkObservable().subscribeBy(onNext = {
          if (Timber.treeCount() > 0) {
            Timber.d("NetworkEvent: $it")
          }
          when (it.type) {
            Type.AVAILABLE -> { networkAvailable(it.network) }
            Type.LOST -> { networkLost(it.network) }
          }
        })
    )
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun stop() {
    if (Timber.treeCount() > 0) {
      Timber.d("Stop")
    }
    // Disposing first unregisters the callback, so no later event can add an entry once the map is
    // emptied.
    compositeDisposable.clear()
    availableNetworks.values.forEach { it.stop() }
    availableNetworks.clear()
  }

  companion object {
    /**
     * Matches Wi-Fi, Ethernet or VPN transports; requests carry NOT_VPN by default, and removing
     * it lets VPN networks match too.
     */
    val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .build()
  }
}
