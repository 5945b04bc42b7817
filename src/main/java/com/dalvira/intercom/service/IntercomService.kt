/*
 * Runs the intercom as a foreground service that links device events to the shared Model and
 * controls when the AudioSystem exists. onCreate posts the persistent notification, registers
 * broadcast receivers and the call-state listener, attaches helper systems as lifecycle observers
 * and subscribes to Model streams. onDestroy undoes the registrations. The AudioSystem is created
 * and disposed through createAudioSystem and disposeAudioSystem, which are called on Model
 * changes, on state machine side effects and during the Bluetooth headset flow. Bluetooth
 * activation and deactivation share one delayed timer and the saved playbackMode, so a later
 * headset event cancels an earlier pending one and the mode used before CALL is restored.
 */
package com.dalvira.intercom.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import com.torreren.R
import com.dalvira.intercom.audio.AudioSystem
import com.dalvira.intercom.audio.effects.SoundEffectSystem
import com.dalvira.intercom.audio.speaker.SpeakerManager
import com.dalvira.intercom.communications.bluetooth.BluetoothSystem
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.coordinator.Coordinator
import com.dalvira.intercom.ptt.PttButtonSystem
import app.ptt.PttReceiver
import app.audio.RecordedSample
import com.dalvira.intercom.ui.startactivity.StartActivity
import app.events.FlowableBus
import com.tinder.StateMachine
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class IntercomService : LifecycleService() {

    // Audio related
    private var audioSystem: AudioSystem? = null

    /**
     * Used both for the channel created in onCreate and in the notification builder, so the
     * notification lands in that silent channel.
     */
    private val notificationChannelId: String = "Intercom Notification"
    /**
     * Passed to startForeground, which does not accept an id of 0.
     */
    private val notificationId: Int = 1
    private val disposables = CompositeDisposable()
    /**
     * Holds at most one pending Bluetooth timer. Setting a new one disposes the previous one, so a
     * disconnect within two seconds of a connect cancels the pending activation, and the reverse.
     */
    private val timerDisposable = SerialDisposable()

    //region Injected
    internal val model: Model by inject()

    internal val audioManager: AudioManager by inject()

    /**
     * The named qualifier selects the FlowableBus bound as "AudioRecordBus" in Koin, which carries
     * the RecordedSample events read in onCreate.
     */
    private val recordBus: FlowableBus by inject(qualifier = named("AudioRecordBus"))

    private val bluetoothSystem: BluetoothSystem by inject()
    private val forwardSystem: ForwardSystem by inject()
    private val soundEffectSystem: SoundEffectSystem by inject()
    private val speakerManager: SpeakerManager by inject()
    private val telephonyManager: TelephonyManager by inject()
    private val pttReceiver: PttReceiver by inject()
    private val pttButtonSystem: PttButtonSystem by inject()
    private val connectivityChecker: ConnectivityChecker by inject()
    private val hotspotReceiver: HotspotBroadcastReceiver by inject()
    //endregion

    internal var playbackMode = model.playbackMode.value

    /**
     * Does nothing if an AudioSystem already exists, so a caller that wants a fresh one must
     * dispose first, as recreateAudioSystem does. The instance comes from Koin and is added as a
     * lifecycle observer so it follows the service's lifecycle events.
     */
    fun createAudioSystem() {
        if (audioSystem == null) {
            // The guard skips building the log message when no Timber tree is planted; the same
            // guard recurs throughout.
            if (Timber.treeCount() > 0) Timber.d("Creating audioSystem")
            audioSystem = get<AudioSystem>()
                .also { lifecycle.addObserver(it) }
        } else {
            if (Timber.treeCount() > 0) Timber.d("Can't create AudioSystem, audioSystem is not null")
        }
    }

    fun disposeAudioSystem() {
        if (audioSystem != null) {
            if (Timber.treeCount() > 0) Timber.d("Disposing audioSystem")
            // The observer is removed before stop so the lifecycle cannot call into a stopped
            // instance. The field is then cleared so createAudioSystem will build a new one.
            lifecycle.removeObserver(audioSystem!!)
            audioSystem!!.stop()
            audioSystem = null
        } else {
            if (Timber.treeCount() > 0) Timber.d("Can't dispose AudioSystem, audioSystem is already null")
        }
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount() > 0) Timber.d("onCreate")
        // Notification channels exist from API 26 on, and the channel must exist before
        // startForeground posts a notification on it; setSound(null, null) keeps the channel
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelId,
                getText(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.apply { description = getText(R.string.notification_description).toString()
                setSound(null, null)}
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // Tapping the notification opens StartActivity; the PendingIntent flags are 0.
        val pendingIntent: PendingIntent = Intent(this, StartActivity::class.java).let { intent ->
            PendingIntent.getActivity(this, 0, intent, 0)
        }

        val notification: Notification = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.drawable.ic_stat_menu)
            .setContentTitle(getText(R.string.app_name))
            .setContentText(getText(R.string.notification_tap_to_return))
            .setChannelId(notificationChannelId)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .build()

        // Promotes the service to the foreground in onCreate, before any receiver or audio work
        // starts.
        startForeground(notificationId, notification)

        // This only upgrades the model to GRANTED. If the permission is missing, the stored state
        // is left as it was.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED
        ) model.recordPermission.value = PermissionState.GRANTED

        // Each of the five receivers registered here is unregistered in onDestroy.
        registerReceiver(screenReceiver, screenIntentFilter)
        registerReceiver(headsetReceiver, headsetIntentFilter)
        registerReceiver(bluetoothReceiver, bluetoothIntentFilter)

        registerReceiver(pttReceiver, PttReceiver.intentFilter)
        registerReceiver(hotspotReceiver, HotspotBroadcastReceiver.INTENT_FILTER_HOTSPOT_STATE_CHANGE)

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        lifecycle.addObserver(forwardSystem)
        lifecycle.addObserver(bluetoothSystem)
        lifecycle.addObserver(soundEffectSystem)
        lifecycle.addObserver(speakerManager)
        lifecycle.addObserver(pttButtonSystem)
        // Three subscriptions follow. First, recorded amplitudes are smoothed into
        // model.audioLevel: scan emits the first amplitude unchanged, a negative amplitude resets
        // the level to 0, a lower one drops the level by 4 and a higher one replaces it, so 100,
        // 50, 120, -1 gives 100, 96, 120, 0. Second, the first combined
        // voiceDetection/pttDetectionMode pair is skipped and later pairs go to
        // updateMediaSessionState. Third, the first emission of each of recordSource, playbackMode
        // and acousticEchoCanceler is skipped, and any later emission recreates the audio system
        // on the main thread.
        lifecycle.addObserver(connectivityChecker)

        //region model handling
        disposables.addAll(
            recordBus.listen(RecordedSample::class.java)
                .subscribeOn(Schedulers.computation())
                .map { it.amplitude }
                // Smooth the level: a drop only lowers the previous level by a small step
                .scan { level, amplitude -> if (amplitude < 0) 0 else if (amplitude < level) level - 4 else amplitude }
                .subscribeBy(onNext = { amplitude -> model.audioLevel.value = amplitude }),
            Observable.combineLatest(
                model.voiceDetection.asObservable(),
                model.pttDetectionMode.asObservable(),
                BiFunction { vd: Boolean, pdm: Boolean -> Pair(vd, pdm) })
                .skip(1)
                .subscribeBy(onNext = {
                    updateMediaSessionState(it.first, it.second)
                }),
            Observable.mergeDelayError<Any>(
                model.recordSource.asObservable().skip(1),
                model.playbackMode.asObservable().skip(1),
                model.acousticEchoCanceler.asObservable().skip(1)
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = { recreateAudioSystem() })
        )
        //endregion
        if (model.bluetoothHeadsetConnected.value) {
            // No AudioSystem is created on this path. activateBluetoothHeadset sets playbackMode
            // to CALL after two seconds, and if model.playbackMode emits that change, the merged
            // subscription above builds the AudioSystem through recreateAudioSystem.
            if (Timber.treeCount() > 0) Timber.d("Bluetooth already connected")
            activateBluetoothHeadset()
        } else {
            if (Timber.treeCount() > 0) Timber.d("Bluetooth not connected")
            createAudioSystem()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Timber.treeCount() > 0) Timber.d("onDestroy")
        // Stops call-state callbacks so that no transition reaches the state machine during
        // teardown.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        unregisterReceiver(pttReceiver)
        unregisterReceiver(screenReceiver)
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(headsetReceiver)
        unregisterReceiver(hotspotReceiver)
        lifecycle.removeObserver(pttButtonSystem)
        lifecycle.removeObserver(bluetoothSystem)
        lifecycle.removeObserver(forwardSystem)
        lifecycle.removeObserver(speakerManager)
        lifecycle.removeObserver(soundEffectSystem)
        audioSystem?.also { lifecycle.removeObserver(it) }
        // Cancels any pending Bluetooth timer so startBluetoothSco or stopBluetoothSco cannot run
        // after the service is gone.
        timerDisposable.dispose()
        // Ends the audio-level, media-session and recreate subscriptions made in onCreate.
        disposables.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may restart the service with a null intent, which is why
        // the intent parameter is nullable.
        super.onStartCommand(intent, flags, startId)
        // If we get killed, after returning from here, restart
        return START_STICKY
    }

    //region Handlers
    @Synchronized
    fun updateMediaSessionState(
        voiceDetection: Boolean,
        pttDetectionMode: Boolean
    ) {
        if (Timber.treeCount() > 0) Timber.d("updateMediaSessionState")
        // Calls are serialized on the service instance by @Synchronized. The PTT button system
        // runs only while both voice detection and PTT detection mode are off; if either is on, it
        // is stopped.
        if (voiceDetection || pttDetectionMode) {
            if (Timber.treeCount() > 0) Timber.d("Disabling mediaSessionButtonManager...")
            pttButtonSystem.stop()
        } else {
            if (Timber.treeCount() > 0) Timber.d("Enabling mediaSessionButtonManager...")
            pttButtonSystem.start()
        }
    }

    fun activateBluetoothHeadset() {
        if (Timber.treeCount() > 0) Timber.d("activateBluetoothHeadset")
        // After a two-second delay on RxJava's computation scheduler, the callback saves the
        // current playbackMode into the field unless it is already CALL, starts Bluetooth SCO and
        // sets the mode to CALL. Skipping the save when the mode is already CALL stops a repeated
        // activation from overwriting the mode that the disconnect branch later restores.
        // Replacing timerDisposable cancels any pending deactivation.
        timerDisposable.set(Observable.timer(2, TimeUnit.SECONDS)
            .subscribeBy(onNext = {
                if (model.playbackMode.value != PlaybackMode.CALL) playbackMode = model.playbackMode.value
                audioManager.startBluetoothSco()
                model.playbackMode.value = PlaybackMode.CALL
            }))
    }

    private fun recreateAudioSystem() {
        // Dispose must come first, because createAudioSystem does nothing while an instance
        // exists.
        disposeAudioSystem()
        createAudioSystem()
    }

    private val screenIntentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF) }

    /**
     * Mirrors screen on and off into model.screenOn; any other action is ignored.
     */
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?) {

            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    if (Timber.treeCount() > 0) Timber.d("Screen ON")
                    model.screenOn.value = true
                }
                Intent.ACTION_SCREEN_OFF -> {
                    if (Timber.treeCount() > 0) Timber.d("Screen OFF")
                    model.screenOn.value = false
                }
            }
        }
    }

    private val bluetoothIntentFilter = IntentFilter().apply {
        addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
        addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        // Vendor-specific headset events are received but only reach the logging else branch
        // below.
        addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
    }

    /**
     * Tracks the headset connection in bluetoothHeadsetConnected and the SCO audio link in
     * bluetoothHeadsetActivated. A null intent, action or extras ends handling early.
     */
    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            if (intent == null) return
            when (intent.action ?: return) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    val state: Int = intent.extras?.getInt(BluetoothProfile.EXTRA_STATE) ?: return
                    // Connection states other than connected and disconnected, such as connecting,
                    // match no branch and are ignored.
                    when (state) {
                        BluetoothHeadset.STATE_CONNECTED -> {
                            if (Timber.treeCount() > 0) Timber.d("Bluetooth Headset Connected")
                            model.bluetoothHeadsetConnected.value = true
                            activateBluetoothHeadset()
                        }
                        BluetoothHeadset.STATE_DISCONNECTED -> {
                            if (Timber.treeCount() > 0) Timber.d("Bluetooth Headset Disconnected")
                            model.bluetoothHeadsetConnected.value = false
                            if (Timber.treeCount() > 0) Timber.d("deactivateBluetoothHeadset")
                            // Uses the same SerialDisposable as activation, so a disconnect
                            // cancels an activation that is still waiting. After two seconds, SCO
                            // is stopped and the mode saved before CALL is put back. Example: with
                            // mode X, a connect leaves the field holding X and the model at CALL;
                            // a later disconnect sets the model back to X.
                            timerDisposable.set(Observable.timer(2, TimeUnit.SECONDS)
                                .subscribeBy(onNext = {
                                    audioManager.stopBluetoothSco()
                                    model.playbackMode.value = playbackMode
                                }))
                        }
                    }
                }
                BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED -> {
                    val state = intent.extras?.getInt(BluetoothProfile.EXTRA_STATE) ?: return
                    when (state) {
                        BluetoothHeadset.STATE_AUDIO_CONNECTED -> {
                            if (Timber.treeCount() > 0) Timber.d("Bluetooth Audio CallState Connected")
                            model.bluetoothHeadsetActivated.value = true
                        }
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> {
                            if (Timber.treeCount() > 0) Timber.d("Bluetooth Audio CallState Disconnected")
                            model.bluetoothHeadsetActivated.value = false
                            // The SCO audio link dropped while the headset stays connected, so
                            // activation is retried after the same two-second delay.
                            if (model.bluetoothHeadsetConnected.value) activateBluetoothHeadset()
                        }
                        else -> {
                            // Audio states other than connected and disconnected, such as
                            // connecting, are only logged.
                            if (Timber.treeCount() > 0) Timber.d("Unhandled state: $state")
                        }
                    }
                }
                else -> if (Timber.treeCount() > 0) Timber.d("bluetoothHeadsetReceiver: ${intent.action}")
            }
        }
    }

    /**
     * ACTION_HEADSET_PLUG carries "state" 1 when a plug is inserted and "microphone" 1 when the
     * plug has a mic. This receiver only logs and changes no model value.
     */
    private val headsetIntentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
    private val headsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val extras = intent?.extras ?: return
            val state = extras.getInt("state")
            val microphone = extras.getInt("microphone")
            if (state == 1) {
                if (microphone == 1) {
                    if (Timber.treeCount() > 0) Timber.d("Wired headset connected")
                } else {
                    if (Timber.treeCount() > 0) Timber.d("Wired headphones connected")
                }
            } else {
                if (Timber.treeCount() > 0) Timber.d("Wired headphones/headset disconnected")
            }
        }
    }

    /**
     * Ringing and off-hook both send PhoneBusyEvent, so an incoming call and an active call are
     * handled alike, while idle sends PhoneIdleEvent. stateMachine is declared below but is set
     * during construction, before onCreate registers this listener, so callbacks always find it
     * initialized.
     */
    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    Timber.d("Phone Idle")
                    stateMachine.transition(ServiceEvent.PhoneIdleEvent)
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    Timber.d("Phone Ringing")
                    stateMachine.transition(ServiceEvent.PhoneBusyEvent)
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    Timber.d("Phone Call")
                    stateMachine.transition(ServiceEvent.PhoneBusyEvent)
                }
            }
        }
    }
    //endregion

    private val stateMachine: StateMachine<SessionState, ServiceEvent, PlaybackEvent> =
        StateMachine.create {
            initialState(SessionState.InitialState)
            state<SessionState.InitialState>(app.service.ServiceHandlerRegistrar)
            state<SessionState.CoordinatorState>(app.service.DeviceHandlerRegistrar)
            state<SessionState.PhoneCallState>(app.service.StateMapperRegistrar)
            app.extensions.bindTransitions(this, this@IntercomService) { transition ->
                val sideEffect = (transition as? StateMachine.Transition.Valid)?.sideEffect ?: return@bindTransitions
                when (sideEffect) {
                    PlaybackEvent.PlaybackStarted -> createAudioSystem()
                    PlaybackEvent.PlaybackStopped -> disposeAudioSystem()
                }
            }
        }

    /**
     * Events fed to stateMachine; the phone listener sends PhoneIdleEvent and PhoneBusyEvent.
     */
    sealed class ServiceEvent {
        data class OnCoordinatorFound(val coordinator: Coordinator?) : ServiceEvent()
        class CallEvent : ServiceEvent()
        object PhoneIdleEvent : ServiceEvent()
        object PhoneBusyEvent : ServiceEvent()
    }

    /**
     * States of stateMachine, which starts in InitialState. CoordinatorState and PhoneCallState
     * each hold a coordinator value, the latter wrapped in an Option.
     */
    sealed class SessionState {
        object InitialState : SessionState()
        data class CoordinatorState(val coordinator: Coordinator?) : SessionState()
        data class PhoneCallState(val coordinator: org.funktionale.option.Option<Coordinator?>) : SessionState()
    }

    /**
     * Transition side effects, which the handler in stateMachine maps to creating and disposing
     * the AudioSystem.
     */
    sealed class PlaybackEvent {
        object PlaybackStarted : PlaybackEvent()
        object PlaybackStopped : PlaybackEvent()
    }
}
