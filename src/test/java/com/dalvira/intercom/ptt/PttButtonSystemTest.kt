/*
 * Drives PttButtonSystem with saved buttons and checks the recording commands it posts on the app
 * bus. Buttons are saved into Model.pttButtons. Then either IntercomService is started, which
 * starts the system, or the system is started alone, and every EventAudioRecording and
 * EventRecordPermissionNeeded is collected in recordings. Media keys are injected by calling the
 * framework session's binder stub through reflection, and BLE notifications go through
 * Robolectric's GATT shadow. The main looper is idled after each step so that posted work runs
 * before the asserts, and Model.sendingAudio and screenOn are set by hand where a toggle depends
 * on them.
 */
package com.dalvira.intercom.ptt

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Intent
import android.media.session.MediaSession
import android.os.Looper
import android.os.ResultReceiver
import android.view.KeyEvent
import app.bluetooth.ble.ptt.LeDeviceRegistry
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventAudioRecording.START
import com.dalvira.intercom.model.EventAudioRecording.STOP
import com.dalvira.intercom.model.EventRecordPermissionNeeded
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.service.IntercomService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.inject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The saved PTT buttons turned into recording commands while IntercomService runs. Keys reach the
 * media session the way the system's media session service hands them on (its callback binder);
 * the BLE button is Robolectric's GATT shadow.
 */
@RunWith(RobolectricTestRunner::class)
class PttButtonSystemTest : KoinComponent {

    private val model: Model by inject()
    private val system: PttButtonSystem by inject()
    private val registry: LeDeviceRegistry by inject()
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every recording command seen on the app bus, in order; the asserts compare the whole list.
     */
    private val recordings = CopyOnWriteArrayList<Any>()
    /**
     * Set only by startService; tearDown uses it to choose between destroying the service and
     * stopping the system directly.
     */
    private var service: ServiceController<IntercomService>? = null

    @After
    fun tearDown() {
        // destroy() returns the controller itself, so system.stop() runs only when no service was
        // started.
        service?.destroy() ?: system.stop()
        // Stops the Koin context the application started, so the next test starts a new one.
        stopKoin()
    }

    /** The service started with [buttons] saved; every recording command on the app bus is kept. */
    private fun startService(vararg buttons: PttButton, permission: Boolean = true) {
        // A test passes permission = false to reach the permission-request path; BLUETOOTH_CONNECT
        // is granted either way.
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // The buttons and the bus subscription are set before the service exists, so commands
        // posted while it starts are also collected.
        saveButtons(*buttons)
        service = Robolectric.buildService(IntercomService::class.java).create().startCommand(0, 1)
        idle()
    }

    /**
     * The button system alone, started as the service starts it: the toggles follow
     * Model.sendingAudio, which the tests set as the audio recorder does (see [sending]).
     */
    private fun startButtons(vararg buttons: PttButton) {
        saveButtons(*buttons)
        system.start()
        idle()
    }

    private fun saveButtons(vararg buttons: PttButton) {
        // The system observes this value; the tests later write it again to swap or remove
        // buttons.
        model.pttButtons.value = buttons.toList()
        // Each call adds another subscription; every test reaches this exactly once, through
        // startService or startButtons.
        model.appBus.observe(Any::class.java)
            .filter { it is EventAudioRecording || it is EventRecordPermissionNeeded }
            .subscribe { recordings.add(it) }
    }

    /** What the audio recorder reports once it has started or stopped sending. */
    private fun sending(value: Boolean) {
        // The toggling press types read this to choose START or STOP, so tests set it after each
        // command as a recorder would.
        model.sendingAudio.value = value
    }

    /**
     * Runs the work posted to the main looper, so the effects of a key or broadcast are there
     * before the next assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sessionCallback(): Any {
        // Unwraps the system's session down to the framework MediaSession; the !! throws if the
        // system has no session.
        val session = system.session!!.mediaSession.mediaSessionUnsafe.mediaSession as MediaSession
        // mCbStub is the session's private callback binder, the object the media session service
        // calls when it forwards keys.
        return ReflectionHelpers.getField(session, "mCbStub")
    }

    /** A volume key event of the session's remote playback: 1 up, -1 down, 0 released. */
    private fun volume(direction: Int) {
        val callback = sessionCallback()
        // Calls onAdjustVolume with package "android", pid 0, uid 0 and the direction.
        callback.javaClass.getMethod("onAdjustVolume", String::class.java, Int::class.java, Int::class.java, Int::class.java)
            .invoke(callback, "android", 0, 0, direction)
        idle()
    }

    /**
     * Sends the key as a full press: ACTION_DOWN then ACTION_UP, each in its own onMediaButton
     * call followed by idle().
     */
    private fun mediaButton(action: String, keyCode: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
        val callback = sessionCallback()
        // The key event goes in EXTRA_KEY_EVENT of an intent with the given action.
        val intent = Intent(action).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(it, keyCode))
        callback.javaClass.getMethod("onMediaButton", String::class.java, Int::class.java, Int::class.java,
            Intent::class.java, Int::class.java, ResultReceiver::class.java)
            .invoke(callback, "android", 0, 0, intent, 0, null)
        idle()
    }

    @Test
    fun volumeKeySavedAsPttRecordsWhileHeld() {
        startService(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.PTT))
        volume(1)
        // A second up while the key is held adds no second START.
        volume(1)
        assertEquals(listOf<Any>(START), recordings)
        // Direction 0 is the release, and it ends the recording.
        volume(0)
        assertEquals(listOf<Any>(START, STOP), recordings)
    }

    @Test
    fun volumeKeySavedAsFastSwitchTogglesOnEachTap() {
        startButtons(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.FAST_SWITCH))
        volume(-1)
        // A tap is a press then a release; it starts recording because nothing is being sent yet.
        volume(0)
        assertEquals(listOf<Any>(START), recordings)
        // Reports sending, so the next tap counts as a stop.
        sending(true)
        volume(-1)
        volume(0)
        assertEquals(listOf<Any>(START, STOP), recordings)
        sending(false)
        // The sign of the direction does not matter: an up tap starts just as the down tap did.
        volume(1)
        volume(0)
        assertEquals(listOf<Any>(START, STOP, START), recordings)
    }

    @Test
    fun volumeKeySavedAsSwitchTogglesWithTheScreenOnAndOff() {
        startButtons(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.SWITCH))
        volume(1)
        volume(0)
        assertEquals(listOf<Any>(START), recordings)
        sending(true)
        // What the service's screen receiver sets on ACTION_SCREEN_OFF.
        model.screenOn.value = false
        // With the screen off the press alone toggles, without waiting for the release.
        volume(1)
        assertEquals(listOf<Any>(START, STOP), recordings)
        sending(false)
        volume(0)
        // A release and then a press, still with the screen off, starts the next recording.
        volume(1)
        assertEquals(listOf<Any>(START, STOP, START), recordings)
    }

    @Test
    fun playAndCameraButtonsSavedAsSwitchToggleOnRelease() {
        startButtons(PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH))
        // The play/pause key starts recording once its full press and release have been sent.
        mediaButton(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertEquals(listOf<Any>(START), recordings)
        sending(true)
        // The camera button, sent with its own intent action, is handled by the same PLAY button
        // and stops the recording.
        mediaButton(Intent.ACTION_CAMERA_BUTTON, KeyEvent.KEYCODE_CAMERA)
        assertEquals(listOf<Any>(START, STOP), recordings)
    }

    @Test
    fun changedButtonsReplaceTheMediaSessionAndNoneEndIt() {
        startButtons(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.PTT))
        val first = system.session
        // Saving a different list builds a new session object and does not reuse the first.
        model.pttButtons.value = listOf(PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH))
        assertNotSame(first, system.session)
        // The volume key is no longer a saved button, so only the headset hook below records.
        volume(1)
        mediaButton(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_HEADSETHOOK)
        assertEquals(listOf<Any>(START), recordings)

        model.pttButtons.value = emptyList()
        // With no buttons, no session is kept at all.
        assertNull(system.session)
    }

    @Test
    fun bluetoothLeButtonRecordsWhilePressedAndIsDisconnectedWhenRemoved() {
        val serviceUuid = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")
        val characteristicUuid = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
        // a stored button with a malformed UUID is skipped, the next one still connects
        startService(PttButton.BluetoothLePttButton("Broken", "00:11:22:33:44:56", "not a uuid", characteristicUuid.toString()),
            PttButton.BluetoothLePttButton("Button", "00:11:22:33:44:55", serviceUuid.toString(), characteristicUuid.toString()))

        // Buttons are registered under their MAC address; only the well-formed one is looked up
        // here.
        val device = registry.registeredButtons.getValue("00:11:22:33:44:55").connection.device
        // single() fails unless exactly one GATT client was opened for the device.
        val gatt = shadowOf(device).bluetoothGatts.single()
        val characteristic = BluetoothGattCharacteristic(characteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ)
        // 00002902 is the standard Client Characteristic Configuration descriptor, which a client
        // writes to turn on notifications.
        characteristic.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            BluetoothGattDescriptor.PERMISSION_WRITE))
        val gattService = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        gattService.addCharacteristic(characteristic)
        shadowOf(gatt).addDiscoverableService(gattService)
        // Lets the shadow accept notifications being enabled on this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        // The button comes into range: the connection discovers its services and enables notifications on it.
        gatt.connect()
        // connect() alone drives discovery, so the services list matches the one added above.
        assertEquals(listOf(gattService), gatt.services)
        // The last bytes written are the notification-enable value.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).latestWrittenBytes)

        fun notify(vararg value: Byte) {
            @Suppress("DEPRECATION")
            characteristic.value = value
            // Delivers the change through the callback the connection registered.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, value)
        }
        notify(1)
        notify(0)
        notify(1, 1)
        notify(7)
        // The four values give three commands, START and then STOP twice, so exactly one value
        // starts a recording and one posts nothing.
        assertEquals(listOf<Any>(START, STOP, STOP), recordings)

        model.pttButtons.value = emptyList()
        // Removing every button must disconnect, close and unregister the BLE connection.
        assertFalse(shadowOf(gatt).isConnected)
        assertTrue(shadowOf(gatt).isClosed)
        assertTrue(registry.registeredButtons.isEmpty())
    }

    @Test
    fun voiceDetectionAndTheDetectorScreenStopTheButtonsUntilTheyAreOffAgain() {
        startService(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.PTT))
        assertNotNull(system.session)
        model.voiceDetection.value = true
        // Turning on voice detection ends the media session.
        assertNull(system.session)
        model.voiceDetection.value = false
        idle()
        // Once detection is off again, the restored session records the held key.
        volume(1)
        assertEquals(listOf<Any>(START), recordings)

        model.pttDetectionMode.value = true
        // The detector screen flag ends the session in the same way, and clearing it brings the
        // session back.
        assertNull(system.session)
        model.pttDetectionMode.value = false
        assertNotNull(system.session)
    }

    @Test
    fun pttBroadcastOfAMediaButtonRecordsWhileTheKeyIsDown() {
        // No buttons are saved, so this path runs through the manifest receiver and the service
        // rather than a session.
        startService()
        // The system's media button broadcast reaches the manifest's MediaButtonBroadcastReceiver,
        // which hands it on as com.torreren.PTT.
        fun key(action: Int) {
            app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)))
            idle()
        }
        key(KeyEvent.ACTION_DOWN)
        key(KeyEvent.ACTION_UP)
        // DOWN starts and UP stops, so the recording lasts while the key is down.
        assertEquals(listOf<Any>(START, STOP), recordings)
    }

    @Test
    fun pttBroadcastWithoutRecordPermissionAsksForIt() {
        startService(permission = false)
        // The broadcast is sent straight under com.torreren.PTT, the action the media button
        // receiver hands on.
        app.sendBroadcast(Intent("com.torreren.PTT")
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)))
        idle()
        // Without the permission the key posts only the permission request and no START.
        assertTrue(recordings.single() is EventRecordPermissionNeeded)
    }
}
