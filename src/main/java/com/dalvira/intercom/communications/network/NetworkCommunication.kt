/*
 * Carries intercom traffic between Wi-Fi devices over UDP, choosing unicast, broadcast and
 * multicast by three live preference flags, and feeds every received datagram into the base class
 * through incomingData. transitionToStart subscribes to the device name, the shared device map and
 * call events, then startNetworking takes Wi-Fi locks, binds a unicast socket and a multicast
 * socket, starts a receive pipeline on each and starts timers that announce this device's ID.
 * transitionToStop tears these down in reverse. The field intercomCall decides idle against busy:
 * idle audio goes to everyone, busy audio only to the call partner. A receive error schedules a
 * full stop and start three seconds later.
 */
package com.dalvira.intercom.communications.network

import android.net.wifi.WifiManager
import android.os.SystemClock
import app.audio.RecordedSample
import app.log.Log2
import app.network.NetworkUtils
import app.network.SocketResource
import app.rx.DefaultAction
import com.dalvira.intercom.communications.BaseCommunicationAndForwardingMechanism
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.protocol.IntercomMessages
import com.dalvira.intercom.model.EventIcomCallEnded
import com.dalvira.intercom.model.EventIcomCallInProgress
import com.dalvira.intercom.model.IntercomCall
import com.dalvira.intercom.model.IntercomCallStatus
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice
import com.dalvira.protocol.IcomProto
import app.audio.TimestampedSamples
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import java.net.BindException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.util.concurrent.TimeUnit
import timber.log.Timber

class NetworkCommunication(
  private val comPack: CommunicationMechanismPack,
  private val useUnicast: app.prefs.ObservableValue<Boolean>,
  private val useBroadcast: app.prefs.ObservableValue<Boolean>,
  private val useMulticast: app.prefs.ObservableValue<Boolean>,
  private val wifiManager: WifiManager,
  private val intercomAddress: IntercomAddress
) : BaseCommunicationAndForwardingMechanism(comPack), androidx.lifecycle.LifecycleObserver {
  /**
   * Holds the subscriptions made in transitionToStart (name, device map, call events); they live
   * until transitionToStop clears them.
   */
  private val compositeDisposable = CompositeDisposable()

  /**
   * Non-null means a call is active, which makes getBusy report BUSY; it is set and cleared by the
   * call event handlers on the io scheduler.
   */
  private var intercomCall: IntercomCall? = null
  /**
   * Bound to NetworkConstants.PORT and used for unicast and broadcast sends alike; stopNetworking
   * sets it to null, after which sendDatagramPacket does nothing.
   */
  private var unicastSocket: java.net.DatagramSocket? = null
  private var multicastSocket: java.net.MulticastSocket? = null
  /**
   * Serialized ID message sent by the periodic timers; recreateSelfId rebuilds it when the name or
   * the call state changes.
   */
  private var selfIdPacket: ByteArray = ByteArray(0)
  private var wifiLock: WifiManager.WifiLock? = null
  private var multicastLock: WifiManager.MulticastLock? = null

  /**
   * Receive pipelines, the multicast rejoin timer and both ID timers; cleared at the start of
   * startNetworking and in stopNetworking, so a restart never leaves two sets running.
   */
  private val networkingCompositeDisposable = CompositeDisposable()
  /**
   * Pending delayed restarts; cleared in transitionToStart and transitionToStop so a restart
   * queued before a stop cannot bring networking back.
   */
  private val networkingRestartingCompositeDisposable = CompositeDisposable()
  /**
   * Sliding window of recent audio samples sent together by broadcast and multicast; its size is
   * capped by its sequence field in broadcastAudio.
   */
  private val audioMessageBundle = TimestampedSamples(BROAD_MULTI_AUDIO_SAMPLE_PER_MESSAGE)

  /**
   * Lets the "Sending ID" log print once; it is set again when a new device is added or a device
   * is removed.
   */
  private var showLogAgain = true
  /**
   * Wi-Fi devices keyed by shortId; the subscription in transitionToStart replaces the whole map
   * each time the shared device map changes.
   */
  private var wifiDevices: Map<Int, WifiIcomDevice> = emptyMap()

  init {
    if (Timber.treeCount() > 0) Timber.d("Creating network system")
    forwardSystem.registerCommunicationMechanism(this)
  }

  /**
   * Idle-path audio send. Unicast sends a one-sample message to each known device; broadcast and
   * multicast send the whole window of recent samples, repeated for redundancy, and both paths can
   * run for the same sample.
   */
  private fun broadcastAudio(
    audioSample: IcomProto.AudioMsg.AudioSample,
    intercomAddress: IntercomAddress
  ) {


    // Unicast is easy cause we just add all devices and we're done
    if (useUnicast.value) {
      val unicastAudioMessage = IntercomMessages.createAudioMessage(
        comPack.shortId,
        comPack.group.value,
        audioSample
      )
      val message = IntercomMessages.createIntercomAudioMessage(unicastAudioMessage).toByteArray()
      sendAllByUnicast(message, true)
    }


    // Broadcast and multicast use the same package
    if (useBroadcast.value || useMulticast.value) {
      audioMessageBundle.apply {
        val now = SystemClock.elapsedRealtime()

        // Clear audio samples, old ones 100ms
        if (now - timestampMillis > 100)
          samples.clear()

        // add millis
        timestampMillis = now

        // Add newest sample
        samples.add(audioSample)

        // and remove oldest if needed.
        if (samples.size > sequence)
          // Removes only the oldest sample, which is enough because exactly one sample was added
          // just above.
          samples.removeAt(0)

      }
      val broadcastAudioMessage = IntercomMessages.createAudioMessage(
        comPack.shortId,
        comPack.group.value,
        audioMessageBundle.samples.toTypedArray()
      )
      val message = IntercomMessages.createIntercomAudioMessage(broadcastAudioMessage).toByteArray()
      if (useBroadcast.value)
        // The same serialized message is sent three times (BROAD_MULTI_AUDIO_MESSAGE_REDUNDANCY)
        // on each enabled channel.
        sendByBroadcast(intercomAddress, message, BROAD_MULTI_AUDIO_MESSAGE_REDUNDANCY, true)
      if (useMulticast.value)
        sendByMulticast(message, BROAD_MULTI_AUDIO_MESSAGE_REDUNDANCY, true)
    }
  }

  /**
   * Sends the cached selfIdPacket to the broadcast address; it is called by the ID timer and after
   * each call start or end.
   */
  private fun broadcastSelfId() {
    if (showLogAgain) {
      showLogAgain = false
      if (Timber.treeCount() > 0) Timber.d(
        "Sending ID by Broadcast Address: " +
            "${intercomAddress.broadcastAddress}," +
            " Multicast Address: 224.0.0.1," +
            " and Unicast addresses: ${wifiDevices.toList()}" +
            ", ${NetworkUtils.threadInfo()}"
      )
    }
    sendByBroadcast(intercomAddress, selfIdPacket)
  }

  /**
   * Wraps the whole array; DatagramPacket keeps a reference to it, so the repeat loops resend one
   * packet object without copying the data.
   */
  private fun createDatagramPacket(
    address: InetAddress,
    port: Int,
    data: ByteArray
  ): DatagramPacket {
    return DatagramPacket(data, data.size).apply {
      this.address = address
      this.port = port
    }
  }

  /**
   * BUSY whenever a call is held, IDLE otherwise; no other status is produced here.
   */
  private fun getBusy() = if (intercomCall != null) IcomProto.DeviceId.DeviceStatus.BUSY
  else IcomProto.DeviceId.DeviceStatus.IDLE

  /**
   * While busy, only audio whose senderShortId matches the call partner reaches the base class;
   * all other audio is dropped. While idle, all audio passes.
   */
  override fun incomingAudioMsg(audioMsg: IcomProto.AudioMsg) {
    when (getBusy()) {
      IcomProto.DeviceId.DeviceStatus.IDLE -> super.incomingAudioMsg(audioMsg)
      IcomProto.DeviceId.DeviceStatus.BUSY -> {
        if (intercomCall?.intercomDevice?.shortId == audioMsg.senderShortId) {
          super.incomingAudioMsg(audioMsg)
        }
      }
      else -> {}
    }
  }

  /**
   * Ignores this device's own ID. For a known device it marks it seen and writes each changed
   * field (IP, name, call status) back to comPack.intercomDevices, which in turn refreshes
   * wifiDevices through the map subscription. An unknown sender becomes a new WifiIcomDevice.
   */
  override fun incomingDeviceIdMsg(idMsg: IcomProto.DeviceIdMsg) {
    super.incomingDeviceIdMsg(idMsg)
    if (idMsg.senderId.shortId != comPack.shortId) {
      val device = wifiDevices[idMsg.senderId.shortId]
      if (device != null) {
        device.iSawYou()
        // Each changed field triggers its own put, so a message that changes all three fields
        // republishes the device three times.
        if (device.ipAddressIntValue != idMsg.senderId.ip) {
          device.ipAddressIntValue = idMsg.senderId.ip
          comPack.intercomDevices.put(device.shortId, device)
        }
        if (device.name != idMsg.senderId.name) {
          device.name = idMsg.senderId.name
          comPack.intercomDevices.put(device.shortId, device)
        }
        if (device.intercomCallStatus.getStatus() != idMsg.senderId.deviceStatus) {
          device.intercomCallStatus =
            IntercomCallStatus.fromIcomProtocol(idMsg.senderId.deviceStatus)
          if(Timber.treeCount() > 0) Timber.d("Update status: ${device.intercomCallStatus}")
          comPack.intercomDevices.put(device.shortId, device)
        }
      } else {
        // A new device re-enables the ID log so the next send lists the updated address set.
        showLogAgain = true
        val newWifiIcomDevice = WifiIcomDevice(
          idMsg.senderId.version, idMsg.senderId.id,
          idMsg.senderId.shortId, idMsg.senderId.name,
          idMsg.senderId.ip, IntercomCallStatus.fromIcomProtocol(idMsg.senderId.deviceStatus),
          {
            // The first callback answers this device directly with our ID by unicast.
            sendSelfIdToDevice(it)
          },
          {
            // The second callback removes the device from the shared map and re-enables the ID
            // log.
            showLogAgain = true
            comPack.intercomDevices.remove(it.shortId)
          }
        )
        comPack.intercomDevices.put(newWifiIcomDevice.shortId, newWifiIcomDevice)
      }
    }
  }

  /**
   * Samples with no icomAudioSample are skipped. When idle, audio fans out through broadcastAudio;
   * when busy, it goes only to the call partner by unicast.
   */
  override fun sendAudioMessage(recordedSample: RecordedSample) {
    recordedSample.icomAudioSample?.let { audioSample ->
      when (getBusy()) {
        IcomProto.DeviceId.DeviceStatus.IDLE -> broadcastAudio(audioSample, intercomAddress)
        IcomProto.DeviceId.DeviceStatus.BUSY -> {
          intercomCall?.let {
            sendAudioForCall(audioSample, it)
          }
        }
        else -> {}
      }
    }
  }

  override fun sendIntercomPacket(icomPacket: IcomProto.IntercomPacket) {
    // Unicast reaches only devices already in wifiDevices, so ID messages also go by broadcast
    // when unicast is on. Example: unicast on, broadcast off, ID_MSG gives one datagram per known
    // device plus one broadcast.
    val needBroadcast = useUnicast.value &&
        icomPacket.messageCase == IcomProto.IntercomPacket.MessageCase.ID_MSG
    val message = icomPacket.toByteArray()

    if (useUnicast.value)
      sendAllByUnicast(message)

    if (useBroadcast.value || needBroadcast)
      sendByBroadcast(intercomAddress, message)

    if (useMulticast.value)
      sendByMulticast(message)

  }

  /**
   * Only WIFI devices found in wifiDevices get the packet; any other device, or an unknown
   * shortId, is skipped without error.
   */
  override fun sendIntercomPacketToDevice(
    device: IntercomDevice,
    icomPacket: IcomProto.IntercomPacket
  ) {
    if (device.type == IntercomDevice.Type.WIFI) {
      (wifiDevices[device.shortId])?.let {
        val message = icomPacket.toByteArray()
        sendByUnicast(message, it)
      }
    }
  }

  /**
   * Multicast counterpart of broadcastSelfId; both share showLogAgain, so whichever runs first
   * prints the log.
   */
  private fun multicastSelfId() {
    if (showLogAgain) {
      showLogAgain = false
      if (Timber.treeCount() > 0) Timber.d(
        "Sending ID by Broadcast Address: " +
            "${intercomAddress.broadcastAddress}," +
            " Multicast Address: 224.0.0.1," +
            " and Unicast addresses: ${wifiDevices.toList()}" +
            ", ${NetworkUtils.threadInfo()}"
      )
    }
    sendByMulticast(selfIdPacket)
  }

  /**
   * Captures getBusy at the moment it is called, so callers must update intercomCall first; the
   * call event handlers do it in that order.
   */
  private fun recreateSelfId() {
    if (Timber.treeCount() > 0) Timber.d("recreateSelfId: $intercomAddress")
    if (Timber.treeCount() > 0) Timber.d("recreateSelfId busy state: ${getBusy()}")
    selfIdPacket = IntercomMessages.createIntercomIdMessage(
      IntercomMessages.createIdMessage(
        comPack.installationId.value,
        comPack.shortId,
        comPack.name.value,
        IcomProto.DeviceId.DeviceType.WIFI,
        getBusy(),
        intercomAddress
      )
    ).toByteArray()
  }

  /**
   * Schedules stop and start three seconds later on the delay scheduler; stopNetworking and
   * startNetworking are synchronized themselves, so they do not overlap with another start or
   * stop.
   */
  @Synchronized
  private fun restartNetworking() {
    if (Timber.treeCount() > 0) Timber.d("restartNetworking ${NetworkUtils.threadInfo()}")
    networkingRestartingCompositeDisposable.add(
      Observable.just(1).delay(3, TimeUnit.SECONDS).subscribe({
        stopNetworking()
        startNetworking()
      })
    )
  }

  /**
   * One datagram per known device through the unicast socket; with an empty device map nothing is
   * sent.
   */
  private fun sendAllByUnicast(data: ByteArray, log: Boolean = false) {
    if (log) {
      Log2.d("sendAllByUnicast")
    }
    this@NetworkCommunication.wifiDevices.values.forEach { device: WifiIcomDevice ->
      sendDatagramPacket(
        createDatagramPacket(
          device.inetAddress, NetworkConstants.PORT, data
        )
      )
    }
  }

  /**
   * Uses the call's group rather than comPack.group; when the call partner is not a WifiIcomDevice
   * no audio is sent.
   */
  private fun sendAudioForCall(
    audioSample: IcomProto.AudioMsg.AudioSample,
    intercomCall: IntercomCall
  ) {
    val device = intercomCall.intercomDevice
    if (device is WifiIcomDevice) {
      val unicastAudioMessage = IntercomMessages.createAudioMessage(
        comPack.shortId,
        intercomCall.group,
        audioSample
      )
      val message = IntercomMessages.createIntercomAudioMessage(unicastAudioMessage).toByteArray()
      sendByUnicast(message, device)
    }
  }

  private fun sendByBroadcast(
    intercomAddress: IntercomAddress, data: ByteArray,
    redundancy: Int = 1, log: Boolean = false
  ) {
    if (log) {
      Log2.d("sendByBroadcast")
    }

    // A non-null LoopbackSetting.target replaces the subnet broadcast address; the packet goes out
    // through the unicast socket, which has broadcast enabled.
    val datagramPacket = createDatagramPacket(LoopbackSetting.target ?: intercomAddress.broadcastAddress, NetworkConstants.PORT, data)
    repeat(redundancy) {
      sendDatagramPacket(datagramPacket)
    }
  }

  private fun sendByMulticast(data: ByteArray, redundancy: Int = 1, log: Boolean = false) {
    if (log) {
      Log2.d("sendByMulticast")
    }
    // The address is resolved on every call unless a loopback target overrides it; sending uses
    // the multicast socket and port.
    val multicastAddress = LoopbackSetting.target ?: InetAddress.getByName(NetworkConstants.MULTICAST_ADDRESS)
    val datagramPacket = createDatagramPacket(multicastAddress, NetworkConstants.MULTICAST_PORT, data)
    repeat(redundancy) {
      sendMulticastPacket(datagramPacket)
    }
  }

  private fun sendByUnicast(data: ByteArray, device: WifiIcomDevice, log: Boolean = false) {
    if (log) {
      Log2.d("sendByUnicast")
    }
    device.let {
      val datagramPacket =
        createDatagramPacket(it.inetAddress, NetworkConstants.PORT, data)
      sendDatagramPacket(datagramPacket)
    }
  }

  /**
   * Send failures are logged and swallowed, so one bad packet never stops a send loop; a null
   * socket (after stop or a failed bind) sends nothing.
   */
  private fun sendDatagramPacket(datagramPacket: DatagramPacket) {
    try {
      unicastSocket?.send(datagramPacket)
    } catch (e: Exception) {
      Timber.e(e)
    }

  }

  private fun sendMulticastPacket(datagramPacket: DatagramPacket) {
    try {
      multicastSocket?.send(datagramPacket)
    } catch (e: Exception) {
      Timber.e(e)
    }

  }

  /**
   * Builds a fresh ID message instead of using selfIdPacket, so the busy status reflects the
   * moment of sending.
   */
  private fun sendSelfIdToDevice(wifiIcomDevice: WifiIcomDevice) {
    if(Timber.treeCount() > 0) Timber.d("sendSelfIdToDevice: $wifiIcomDevice")
    if (showLogAgain) {
      showLogAgain = false
      if (Timber.treeCount() > 0) Timber.d(
        "Sending ID by Broadcast Address: " +
            "${intercomAddress.broadcastAddress}," +
            " Multicast Address: 224.0.0.1," +
            " and Unicast addresses: ${wifiDevices.toList()}" +
            ", ${NetworkUtils.threadInfo()}"
      )
    }
    val data =
      IntercomMessages.createIntercomIdMessage(
        IntercomMessages.createIdMessage(
          comPack.installationId.value, comPack.shortId, comPack.name.value,
          IcomProto.DeviceId.DeviceType.WIFI, getBusy(), intercomAddress
        )
      ).toByteArray()
    sendByUnicast(data, wifiIcomDevice)
  }


  @Synchronized
  private fun startNetworking() {
    if (Timber.treeCount() > 0) Timber.d("startNetworking, ${NetworkUtils.threadInfo()}")

    wifiLock = wifiManager.createWifiLock(
      WifiManager.WIFI_MODE_FULL_HIGH_PERF,
      "Wifi Lock"
    )?.apply {
      acquire()
    }
    multicastLock = wifiManager.createMulticastLock("Multicast Lock")?.apply {
      acquire()
    }

    networkingCompositeDisposable.clear()
    try {
      unicastSocket =
        DatagramSocket(java.net.InetSocketAddress(LoopbackSetting.bindAddress(intercomAddress), NetworkConstants.PORT)).apply {
          // Needed because sendByBroadcast sends through this socket.
          broadcast = true
          // IPTOS_LOWDELAY
          trafficClass = 0x10
        }
      // The disposer calls close() on the socket resource when the stream ends or is disposed, so
      // clearing networkingCompositeDisposable also closes the socket. An error schedules
      // restartNetworking.
      val datagramSocketDisposable =
        Flowable.using(
          SocketResource(unicastSocket!!),
          { NetworkUtils.receivePackets(DefaultAction.INSTANCE, Functions.alwaysTrue(), it) },
          { it.close() },
          true
        )
          .subscribeOn(Schedulers.io())
          .onBackpressureDrop {
            if (Timber.treeCount() > 0) Timber.d(
              "Drop: receiving packets from unicast socket: ${NetworkUtils.threadInfo()}"
            )
          }
          .observeOn(Schedulers.newThread(), false, 10)
          .subscribeBy(onError = {
            if (Timber.treeCount() > 0) Timber.d("unicast onError")
            restartNetworking()
          }, onComplete = {
            if (Timber.treeCount() > 0) Timber.d("unicast onComplete")
          }, onNext = { data ->
            incomingData(data)
          })
        networkingCompositeDisposable.add(datagramSocketDisposable)
    } catch (e: BindException) {
      if (Timber.treeCount() > 0) Timber.w("Unicast address binding exception: ${e.message}")
    } catch (e: Exception) {
      Timber.e(e)
    }

    try {
      multicastSocket =
        java.net.MulticastSocket(java.net.InetSocketAddress(LoopbackSetting.bindAddress(intercomAddress), NetworkConstants.MULTICAST_PORT)).apply {
          // The group is joined only without a loopback target, since loopback sends go to that
          // target instead.
          if (LoopbackSetting.target == null) joinGroup(java.net.InetAddress.getByName(NetworkConstants.MULTICAST_ADDRESS))
          // IPTOS_LOWDELAY
          trafficClass = 0x10
        }
      val datagramSocketDisposable =
        Flowable.using(
          SocketResource(multicastSocket!!),
          { NetworkUtils.receivePackets(DefaultAction.INSTANCE, Functions.alwaysTrue(), it) },
          { it.close() },
          true
        )
          .subscribeOn(Schedulers.io())
          .onBackpressureDrop {
            if (Timber.treeCount() > 0) Timber.d(
              "Drop: receiving packets from multicast socket: ${NetworkUtils.threadInfo()}"
            )
          }
          .observeOn(Schedulers.newThread(), false, 10)
          .subscribeBy(onError = {
            if (Timber.treeCount() > 0) Timber.d("onError")
            restartNetworking()
          }, onComplete = {
            if (Timber.treeCount() > 0) Timber.d("onComplete")
          }, onNext = { data ->
            incomingData(data)
          })

      // Rejoins the group every MULTICAST_JOIN_INTERVAL seconds; a SocketException for an already
      // joined group is expected and ignored.
      val multicastRejoin = Observable.interval(
        NetworkConstants.MULTICAST_JOIN_INTERVAL,
        NetworkConstants.MULTICAST_JOIN_INTERVAL,
        TimeUnit.SECONDS, Schedulers.io()
      ).subscribeBy(onNext = {
        if (Timber.treeCount() > 0) Timber.d("Join multicast group: 224.0.0.1")
        try {
          multicastSocket?.joinGroup(java.net.InetAddress.getByName(NetworkConstants.MULTICAST_ADDRESS))
        } catch (e: SocketException) {
          if (Timber.treeCount() > 0) Timber.d("Multicast group already joined")
        }
      })

      networkingCompositeDisposable.addAll(
        datagramSocketDisposable,
        multicastRejoin
      )

    } catch (e: BindException) {
      if (Timber.treeCount() > 0) Timber.w("Multicast address binding exception: ${e.message}")
    } catch (e: Exception) {
      Timber.e(e)
    }

    // Both ID timers first fire after one full interval, not at once; broadcast and multicast
    // announcements use separate intervals.
    val wifiSelfIdDisposable = Observable.interval(
      NetworkConstants.ID_BROADCAST_INTERVAL,
      NetworkConstants.ID_BROADCAST_INTERVAL,
      TimeUnit.SECONDS
    )
      .observeOn(
        Schedulers.io()
      )
      .subscribeBy(onNext = {
        broadcastSelfId()
      })

    val wifiSelfIdMulticastDisposable = Observable.interval(
      NetworkConstants.ID_MULTICAST_INTERVAL,
      NetworkConstants.ID_MULTICAST_INTERVAL,
      TimeUnit.SECONDS
    )
      .observeOn(
        Schedulers.io()
      )
      .subscribeBy(onNext = {
        multicastSelfId()
      })

    networkingCompositeDisposable.addAll(
      wifiSelfIdDisposable, wifiSelfIdMulticastDisposable
    )
  }

  /**
   * Cancels pending restarts first, then subscribes to state sources, and starts networking last.
   */
  override fun transitionToStart() {
    if (Timber.treeCount() > 0) Timber.d("transitionToStart")
    networkingRestartingCompositeDisposable.clear()
    compositeDisposable.addAll(
      comPack.name.observable.subscribeBy(onNext = {
        recreateSelfId()
      }),
      comPack.intercomDevices.observable.flatMap { map ->
        map.values.toObservable()
          .filter { it.type == IntercomDevice.Type.WIFI }
          .ofType(WifiIcomDevice::class.java)
          .toMap { it.shortId }
          .toObservable()
      }.subscribeBy(onNext = {
        wifiDevices = it
      }),
      comPack.appBus.listen(EventIcomCallInProgress::class.java)
        .observeOn(Schedulers.io())
        .subscribeBy(onNext = {
          intercomCall = it.intercomCall
          recreateSelfId()
          broadcastSelfId()
          multicastSelfId()
        }),
      comPack.appBus.listen(EventIcomCallEnded::class.java)
        .observeOn(Schedulers.io())
        .subscribeBy(onNext = {
          intercomCall = null
          recreateSelfId()
          broadcastSelfId()
          multicastSelfId()
        })
    )
    startNetworking()
  }

  /**
   * Releases the base class, drops state subscriptions and pending restarts, then stops
   * networking, so no queued restart can reopen sockets afterwards.
   */
  override fun transitionToStop() {
    if (Timber.treeCount() > 0) Timber.d("transitionToStop")
    super.release()
    compositeDisposable.clear()
    networkingRestartingCompositeDisposable.clear()
    stopNetworking()
  }

  @Synchronized
  private fun stopNetworking() {
    if (Timber.treeCount() > 0) Timber.d("stopNetworking ${NetworkUtils.threadInfo()}")
    networkingCompositeDisposable.clear()

    if (wifiLock?.isHeld == true) {
      wifiLock?.release()
    }
    if (multicastLock?.isHeld == true) {
      multicastLock?.release()
    }
    unicastSocket = null
  }

  companion object {
    /**
     * Used as the window capacity passed to TimestampedSamples.
     */
    const val BROAD_MULTI_AUDIO_SAMPLE_PER_MESSAGE = 1
    /**
     * Number of times each broadcast or multicast audio datagram is sent.
     */
    const val BROAD_MULTI_AUDIO_MESSAGE_REDUNDANCY = 3
  }


}
