/*
 * Holds the app's shared state as observable values and implements Model. Most settings wrap
 * preference fields through toObservableValue, while headset, screen and permission values start
 * from device state read once at construction. Property initializers run in declaration order
 * before init, so the injected services declared first are ready when screenOn and the headset
 * values read them. On first boot, init stores an installation id whose short id is not
 * Int.MIN_VALUE, writes the name and a default PTT button back, and then clears firstBoot. It then
 * derives shortId and keeps one Crashlytics subscription per tracked value in compositeDisposable.
 */
package com.dalvira.intercom.model

import app.events.EventBus
import com.dalvira.intercom.utils.computeShortId
import app.device.DeviceServices
import app.prefs.ObservableMap
import app.prefs.ObservableValue
import com.dalvira.intercom.utils.observable.toObservableValue
import android.bluetooth.BluetoothProfile
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.model.coordinator.Coordinator
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.groups.Global
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.NoSuchElementException
import java.util.concurrent.ConcurrentHashMap
import org.funktionale.option.Option
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

open class IntercomModel : Model, KoinComponent {
    private val intercomPreferences: IntercomPreferences by inject()
    private val headsetUtils: DeviceServices by inject()
    private val powerManager: PowerManager by inject()

    override val firstBoot = intercomPreferences.toObservableValue(intercomPreferences::firstBoot)
    override val appBus = EventBus()
    override val installationId = intercomPreferences.toObservableValue(intercomPreferences::installationId)

    override val recordPermission = ObservableValue(PermissionState.NOT_GRANTED, true)
    override val coarseLocationPermission = ObservableValue(PermissionState.NOT_GRANTED, true)
    override val accessFineLocationPermission = ObservableValue(PermissionState.NOT_GRANTED, true)
    /**
     * Holds isInteractive as read at construction, and nothing in this class updates it
     * afterwards.
     */
    override val screenOn = ObservableValue(powerManager.isInteractive)
    /**
     * Reports false when there is no adapter or the adapter is disabled. Only STATE_CONNECTED
     * counts as connected, so a headset that is still connecting reads as false.
     */
    override val bluetoothHeadsetConnected =
            ObservableValue(
                    headsetUtils.bluetoothManager.adapter?.let {
                        it.isEnabled &&
                                it.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    } ?: false)
    override val bluetoothHeadsetActivated = ObservableValue(false)
    override val wiredHeadsetConnected = ObservableValue(
            run {
                // Below M this branch is skipped and the value falls through to false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val validDevices = mutableListOf(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET).also {
                        // The USB headset type is only counted on P and later, so a USB headset on
                        // an older release reads as false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            it.add(AudioDeviceInfo.TYPE_USB_HEADSET)
                        }
                    }

                    try {
                        // first() throws NoSuchElementException when no output matches, and the
                        // catch below turns that into the false result.
                        return@run headsetUtils.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).filter {
                            // The treeCount check skips building the log string when no Timber
                            // tree is planted.
                            if (Timber.treeCount() > 0) Timber.d("Filter audio device: ${it.productName}")
                            it.type in validDevices
                        }.first().let {
                            if (Timber.treeCount() > 0) Timber.d("Wired headphones/headset connected: ${it.productName}")
                            true
                        }
                    } catch (nse: NoSuchElementException) {
                        // Execution then continues past the if block, logs the missing headset and
                        // returns false.
                        if (Timber.treeCount() > 0) Timber.d("No elements that match the output device filter")
                    }
                }
                if (Timber.treeCount() > 0) Timber.d("No wired headphones/headset")
                false
            }
    )

    override val showAds = ObservableValue(false, true)

    // Preferences observables
    override val name = intercomPreferences.toObservableValue(intercomPreferences::name)
    override val darkMode = intercomPreferences.toObservableValue(intercomPreferences::darkMode)
    /**
     * Not backed by preferences, so it starts as false on every launch.
     */
    override val pttDetectionMode = ObservableValue(false, false)
    override val pttButtons = intercomPreferences.toObservableValue(intercomPreferences::mediaButtons)
    override val voiceDetection = intercomPreferences.toObservableValue(intercomPreferences::voiceDetection)
    override val volumePtt = intercomPreferences.toObservableValue(intercomPreferences::volumePtt)
    override val autoStart = intercomPreferences.toObservableValue(intercomPreferences::autoStart)
    override val speakerMode = intercomPreferences.toObservableValue(intercomPreferences::speakerMode)
    override val soundEffects = intercomPreferences.toObservableValue(intercomPreferences::soundEffects)
    override val recordSource = intercomPreferences.toObservableValue(intercomPreferences::recordSource)
    override val acousticEchoCanceler = intercomPreferences.toObservableValue(intercomPreferences::acousticEchoCanceler)
    override val audioQuality = intercomPreferences.toObservableValue(intercomPreferences::audioQuality, true)
    override val playbackMode = intercomPreferences.toObservableValue(intercomPreferences::playbackMode)
    override val audioEffectsVolume = intercomPreferences.toObservableValue(intercomPreferences::audioEffectsVolume, true)
    override val useUnicast = intercomPreferences.toObservableValue(intercomPreferences::useUnicast)
    override val useBroadcast = intercomPreferences.toObservableValue(intercomPreferences::useBroadcast)
    override val useMulticast = intercomPreferences.toObservableValue(intercomPreferences::useMulticast)

    // Audio observables
    override val audioLevel = ObservableValue(0)
    override val vadLevel = ObservableValue(0)

    override val sendingAudio = ObservableValue(false, true)

    // Groups and devices observables
    override val group = ObservableValue(Global.getInstance(), false)
    /**
     * The type allows both Option.None and null, and the initial value is None.
     */
    override val coordinator = ObservableValue<Option<Coordinator>?>(Option.None, false)
    /**
     * A ConcurrentHashMap lets the map be changed from several threads without external locking.
     */
    override val intercomDevices = ObservableMap(ConcurrentHashMap<Int, IntercomDevice>())

    /**
     * Owns the Crashlytics subscriptions made in init; nothing in this class disposes them.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * This val has no initializer, so init must assign it exactly once.
     */
    override val shortId: Int

    init {
        // Reads the preference directly rather than through the firstBoot observable.
        if (intercomPreferences.firstBoot) {
            if (Timber.treeCount() > 0) Timber.d("First boot!")

            installationId.value = getValidInstallationId()
            if (Timber.treeCount() > 0) Timber.d("Installation Id: ${installationId.value}")

            // The self-assignment runs the value setter once with the name that is read now.
            name.value = name.value
            if (Timber.treeCount() > 0) Timber.d("Device name: ${name.value}")

            // The default is one media-session PLAY button with the SWITCH press type.
            pttButtons.value = listOf(PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH))

            // This is cleared only after the id, name and buttons have been set.
            firstBoot.value = false
        }
        // Recomputed on every launch from the stored id's bytes, so the same id always gives the
        // same shortId.
        shortId = computeShortId(installationId.value.toByteArray())

        // Each subscription copies a value into a Crashlytics custom key so crash reports carry
        // current settings. acousticEchoCanceler is passed without toString, so its type has to
        // match one of the setCustomKey overloads.
        compositeDisposable.addAll(
                recordSource.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("record_source", it.toString())
                }),

                acousticEchoCanceler.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("acoustic_echo_canceler", it)
                }),

                playbackMode.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("playback_mode", it.toString())
                }),

                pttDetectionMode.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("ptt_detection_mode", it.toString())
                }),

                voiceDetection.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("voice_detection", it.toString())
                }),

                screenOn.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("screen_on", it.toString())
                }),

                bluetoothHeadsetConnected.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("bluetooth_headset_connected", it.toString())
                }),

                bluetoothHeadsetActivated.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("bluetooth_headset_activated", it.toString())
                }),

                wiredHeadsetConnected.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("wired_headset_connected", it.toString())
                }),

                showAds.subject.subscribeBy(onNext = {
                    FirebaseCrashlytics.getInstance().setCustomKey("show_ads", it.toString())
                })
        )
    }

    // Regenerates the installation id until it maps to a usable short id
    private fun getValidInstallationId(): String {
        // If the first computation is not Int.MIN_VALUE, the loop never runs and the current id is
        // returned unchanged.
        var shortId = computeShortId(installationId.value.toByteArray())
        while (shortId == Int.MIN_VALUE) {
            // Each pass asks preferences for a new id and then reads installationId.value again.
            // The loop ends once the short id of the value read differs from Int.MIN_VALUE.
            intercomPreferences.regenerateInstallationId()
            shortId = computeShortId(installationId.value.toByteArray())
        }
        // Returns the value the observable already holds, which the caller then assigns back to
        // installationId.
        return installationId.value
    }
}
