/*
 * Tests the push-to-talk button detector screen by feeding it media-button, volume and Bluetooth
 * LE events, then checking the saved pttButtons and the status text. detector sets the adapter's
 * enabled flag and the model's location permission. It also overrides the Koin factory named
 * "button_detector", so every media session the screen requests is recorded in sessions, and then
 * opens the screen. key and volume deliver events into the newest recorded session, so they act on
 * the screen opened last. reopen pops and reopens the screen to start a fresh detection. resetRx
 * undoes any RxJava scheduler handler a test installs.
 */
package com.dalvira.intercom.ui.ptt

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.torreren.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PttButtonDetectorFragmentTest : PttScreens() {
    private val sessions = mutableListOf<MediaSessionCompat>()
    /**
     * The adapter is fetched again from the application's BluetoothManager on each read, and the
     * tests configure its shadow.
     */
    private val adapter: BluetoothAdapter
        get() = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    /** Opens the detector; the media session it asks Koin for is kept in [sessions]. */
    private fun detector(bluetooth: Boolean, location: PermissionState): PttButtonDetectorFragment {
        shadowOf(adapter).setEnabled(bluetooth)
        model.accessFineLocationPermission.value = location
        // The override is loaded before open, so the session the new screen requests comes from
        // this factory. A factory, unlike a single, gives each opened screen its own session.
        loadKoinModules(module(override = true) {
            factory(named("button_detector"), override = true) {
                MediaSessionCompat(androidContext(), "detector").also { sessions += it }
            }
        })
        return open(R.id.pushToTalkDetector) as PttButtonDetectorFragment
    }

    private fun status() = shown().requireView().findViewById<TextView>(R.id.statusText).text.toString()

    private fun key(keyCode: Int, action: Int) {
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, keyCode))
        // Reflection calls MediaSession's own dispatchMediaButton with an invented remote user, so
        // the key arrives at the session as an ACTION_MEDIA_BUTTON intent rather than through a
        // call into the fragment.
        ReflectionHelpers.callInstanceMethod<Any>(sessions.last().mediaSession as MediaSession, "dispatchMediaButton",
            ClassParameter.from(MediaSessionManager.RemoteUserInfo::class.java, MediaSessionManager.RemoteUserInfo("test", 0, 0)),
            ClassParameter.from(Intent::class.java, intent))
        idle()
    }

    private fun volume(direction: Int) {
        // direction follows AudioManager's adjust values: 1 raises and -1 lowers. 0 is what these
        // tests send as the key's release.
        ReflectionHelpers.callInstanceMethod<Any>(sessions.last().mediaSession as MediaSession, "dispatchAdjustVolume",
            ClassParameter.from(MediaSessionManager.RemoteUserInfo::class.java, MediaSessionManager.RemoteUserInfo("test", 0, 0)),
            ClassParameter.from(Int::class.javaPrimitiveType, direction))
        idle()
    }

    private fun reopen() {
        // Popping ends the current detector, and opening it again creates a new session, which
        // becomes sessions.last() for later key calls.
        navController.popBackStack()
        idle()
        open(R.id.pushToTalkDetector)
    }

    @Test
    fun mediaButtonsAreDetectedAndSavedOnce() {
        model.pttButtons.value = emptyList()
        detector(bluetooth = false, location = PermissionState.NOT_GRANTED)
        // Before any key arrives, the status shows the opening message.
        assertEquals(activity.getString(R.string.ptt_fragment_detector_message), status())

        // a quick volume press: fast switch
        volume(1)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_detecting_volume_keys_message), status())
        // No looper time passes between the raise and this 0, unlike the 300 ms hold in the next
        // test, and the result is VOLUME with FAST_SWITCH.
        volume(0)
        val fastVolume = PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.FAST_SWITCH)
        assertEquals(listOf<PttButton>(fastVolume), model.pttButtons.value)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_key_detected_message, fastVolume.name), status())

        // play/pause of a headset: switch
        reopen()
        // HEADSETHOOK is saved as PLAY, the same type that KEYCODE_MEDIA_PLAY_PAUSE maps to below.
        // That is why the second detection leaves two entries.
        key(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN)
        key(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP)
        val play = PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH)
        assertEquals(listOf(fastVolume, play), model.pttButtons.value)

        // the same button again is not saved twice, but the screen still says it is detected
        reopen()
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN)
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP)
        assertEquals(listOf(fastVolume, play), model.pttButtons.value)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_key_detected_message, play.name), status())
    }

    @Test
    fun aVolumeKeyHeldIsSavedAsPttWhenRepeatedWithTheScreenOff() {
        model.pttButtons.value = emptyList()
        detector(bluetooth = false, location = PermissionState.NOT_GRANTED)
        volume(-1)
        // Between the lower and the release, 300 ms of looper time pass. With the screen still on,
        // this hold saves nothing and the user is asked to repeat it with the screen off.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        volume(0)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_detecting_volume_keys_repeat_with_screen_off_message), status())
        assertEquals(emptyList<PttButton>(), model.pttButtons.value)

        // with the screen off the detector waits again, the message back at its start
        model.screenOn.value = false
        idle()
        assertEquals(activity.getString(R.string.ptt_fragment_detector_message), status())
        // The same -1, 300 ms, 0 sequence now yields VOLUME with PTT instead of the repeat prompt.
        volume(-1)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        volume(0)
        val ptt = PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.PTT)
        assertEquals(listOf<PttButton>(ptt), model.pttButtons.value)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_key_detected_message, ptt.name), status())
    }

    /**
     * These UUIDs are compared with the scan filter and with the strings stored in the saved
     * button.
     */
    private val buttonService = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")
    private val buttonCharacteristic = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")

    @Test
    fun aBluetoothLeButtonPressedThenReleasedIsSavedAndOneNotReleasedIsCleared() {
        // With the computation scheduler routed to a TestScheduler, the 5 s release timeout fires
        // only when advanced by hand; resetRx removes the handler after the test.
        val timers = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        model.pttButtons.value = emptyList()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        detector(bluetooth = true, location = PermissionState.GRANTED)

        // Bluetooth on and the permission there: the scan for the button service runs
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // single() also asserts that exactly one scan is running, and the scan's filter must name
        // the button service.
        val scan = scanner.activeScans.single()
        assertEquals(buttonService, scan.scanFilters().single().serviceUuid!!.uuid)

        val device = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        shadowOf(device).setName("Shutter")
        // A scan hit for the named device makes the detector open a GATT connection, which the
        // shadow records as the only one.
        scan.scanCallback()!!.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -40, 0))
        val gatt = shadowOf(device).bluetoothGatts.single()
        val callback = shadowOf(gatt).gattCallback
        val characteristic = BluetoothGattCharacteristic(buttonCharacteristic, 18, BluetoothGattCharacteristic.PERMISSION_READ)
        // Adding the characteristic to a service with the button UUID sets the characteristic's
        // service, so code reading it sees the service UUID alongside the characteristic's own.
        BluetoothGattService(buttonService, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic)

        // Writes a one-byte value and reports it as a changed characteristic; in these tests 1
        // means pressed and 0 means released.
        fun send(value: Int) {
            characteristic.value = byteArrayOf(value.toByte())
            callback.onCharacteristicChanged(gatt, characteristic)
            idle()
        }

        // pressed and not released within 5 s: cleared
        send(1)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_bluetooth_le_detecting, "Shutter"), status())
        // The TestScheduler fires the timeout only on this advance, and the idle then lets the
        // screen update.
        timers.advanceTimeBy(5, TimeUnit.SECONDS)
        idle()
        assertEquals(activity.getString(R.string.ptt_fragment_detector_message), status())
        assertEquals(emptyList<PttButton>(), model.pttButtons.value)

        // pressed, then released: saved
        send(1)
        send(0)
        // The saved button keeps the device name and MAC, plus the service and characteristic as
        // UUID.toString strings, which are lower-case.
        val saved = PttButton.BluetoothLePttButton("Shutter", "00:11:22:33:AA:BB", buttonService.toString(), buttonCharacteristic.toString())
        assertEquals(listOf<PttButton>(saved), model.pttButtons.value)
        assertEquals(activity.getString(R.string.ptt_fragment_detector_key_detected_message, "Shutter"), status())
    }

    private fun snackbarAction(text: Int): View {
        // A depth-first search of the window's views returns the first TextView showing the given
        // string; the !! fails the test if no snackbar shows it.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == activity.getString(text) -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return find(activity.window.decorView)!!
    }

    @Test
    fun detectAsksToEnableBluetoothThenForTheRefusedPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        detector(bluetooth = false, location = PermissionState.GRANTED)
        // The detect button must be visible before it is clicked.
        val detect = shown().requireView().findViewById<View>(R.id.pttButton)
        assertEquals(View.VISIBLE, detect.visibility)

        // Bluetooth off: the snackbar asks to enable it, its action asks the system
        detect.performClick()
        idle()
        snackbarAction(R.string.bluetooth_ptt_fragment_detector_enable_bluetooth).performClick()
        idle()
        // An intent started for a result is queued apart from plain starts, hence
        // nextStartedActivityForResult.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aRefusedLocationPermissionShowsTheRationaleAndRetries() {
        // The permission is denied and its rationale set to be shown, so clicking detect offers
        // the snackbar with the retry action.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        detector(bluetooth = true, location = PermissionState.NOT_GRANTED)

        shown().requireView().findViewById<View>(R.id.pttButton).performClick()
        idle()
        snackbarAction(R.string.bluetooth_ptt_fragment_detector_permission_retry).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // granted now: the permission reaches the model and the scan starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is passed to the activity by hand, with the recorded request code and a
        // matching grant for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(PermissionState.GRANTED, model.accessFineLocationPermission.value)
        assertEquals(1, shadowOf(adapter.bluetoothLeScanner).activeScans.size)
    }
}
