/*
 * Exposes the app's state as observable values that the rest of the app can read and watch. Most
 * entries mirror the persisted settings in IntercomPreferences, while others hold runtime state
 * such as headset connections, audio level, the current group, known devices and permission
 * results. The coordinator, the shared event bus and the short id are the only members here that
 * are not settings or device state.
 */
package com.dalvira.intercom.model

import app.events.EventBus
import app.prefs.ObservableMap
import app.prefs.ObservableValue
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.model.coordinator.Coordinator
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.model.groups.Group
import org.funktionale.option.Option

interface Model {
    /**
     * The type allows both null and an empty Option, so readers must handle each case.
     */
    val coordinator: ObservableValue<Option<Coordinator>?>
    val appBus: EventBus

    val name: ObservableValue<String>
    /**
     * A plain Int rather than an observable, so changes to it are not announced.
     */
    val shortId: Int
    val installationId: ObservableValue<String>

    /**
     * Devices are keyed by their shortId, as TestModel fills the map.
     */
    val intercomDevices: ObservableMap<Map<Int, IntercomDevice>, Int, IntercomDevice>
    val group: ObservableValue<Group>
    val sendingAudio: ObservableValue<Boolean>
    val audioLevel: ObservableValue<Int>

    val bluetoothHeadsetConnected: ObservableValue<Boolean>
    val wiredHeadsetConnected: ObservableValue<Boolean>
    val bluetoothHeadsetActivated: ObservableValue<Boolean>
    val vadLevel: ObservableValue<Int>
    val voiceDetection: ObservableValue<Boolean>
    val volumePtt: ObservableValue<Boolean>

    val firstBoot: ObservableValue<Boolean>
    val speakerMode: ObservableValue<Boolean>
    val soundEffects: ObservableValue<Boolean>
    val autoStart: ObservableValue<Boolean>
    val darkMode: ObservableValue<Boolean>
    val playbackMode: ObservableValue<PlaybackMode>
    val recordSource: ObservableValue<RecordSource>
    val acousticEchoCanceler: ObservableValue<Boolean>
    val audioQuality: ObservableValue<Int>
    val useBroadcast: ObservableValue<Boolean>
    val useMulticast: ObservableValue<Boolean>
    val useUnicast: ObservableValue<Boolean>
    val screenOn: ObservableValue<Boolean>
    val audioEffectsVolume: ObservableValue<Int>
    val pttDetectionMode: ObservableValue<Boolean>
    val pttButtons: ObservableValue<List<PttButton>>
    val showAds: ObservableValue<Boolean>

    /**
     * Each permission is tracked on its own, so one can be granted while another is not.
     */
    val recordPermission: ObservableValue<PermissionState>
    val coarseLocationPermission: ObservableValue<PermissionState>
    val accessFineLocationPermission: ObservableValue<PermissionState>
}
