/*
 * Starts IntercomService under Robolectric and checks what it sets up and tears down: the
 * foreground notification, the screen receiver, the network callback and its lifecycle observers,
 * whose count shows whether the audio system exists. Broadcasts and call states are injected
 * through Robolectric shadows, and the main looper is idled so that receivers run. For the
 * Bluetooth headset timer, the RxJava computation scheduler is replaced by a TestScheduler, so the
 * 2 s delay passes only when the test advances it. After each test the service is destroyed unless
 * the test already did so, then the RxJava hooks are reset and Koin is stopped.
 */
package com.dalvira.intercom.service

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.lifecycle.LifecycleRegistry
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.ui.startactivity.StartActivity
import com.torreren.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IntercomServiceTest : KoinComponent {

    private val model: Model by inject()
    private lateinit var context: Context
    private lateinit var controller: ServiceController<IntercomService>
    /**
     * Set by tests that destroy the service themselves, so tearDown does not destroy it a second
     * time.
     */
    private var destroyed = false

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildService(IntercomService::class.java).create().startCommand(0, 1)
    }

    @After
    fun tearDown() {
        if (!destroyed) controller.destroy()
        // Undoes the error handler and scheduler set in the headset test, so later tests use the
        // real computation scheduler.
        RxJavaPlugins.reset()
        stopKoin()
    }

    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent)
        // Receivers run on the main looper, so idling makes their effects visible to the next
        // assert.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The playback mode once the headset's 2 s timer has run on [clock]. */
    private fun modeAfterTimer(clock: TestScheduler): PlaybackMode {
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        return model.playbackMode.value
    }

    /** The service's lifecycle observers: its six systems and, while it exists, the audio system. */
    private fun observers() = (controller.get().lifecycle as LifecycleRegistry).observerCount

    private val networkCallbacks
        get() = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks

    @Test
    fun `the service runs in the foreground with its receivers, observers and audio system, and undoes them on destroy`() {
        val service = controller.get()
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Intercom Notification", notification.channelId)
        assertTrue((context.getSystemService(NotificationManager::class.java)).getNotificationChannel("Intercom Notification") != null)
        assertEquals(context.getString(R.string.notification_tap_to_return), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(StartActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // The six systems plus the audio system.
        assertEquals(7, observers())
        assertEquals(1, networkCallbacks.size)
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertFalse(model.screenOn.value)
        broadcast(Intent(Intent.ACTION_SCREEN_ON))
        assertTrue(model.screenOn.value)

        controller.destroy()
        destroyed = true
        assertTrue(networkCallbacks.isEmpty())
        // At most one observer may remain after destroy.
        assertTrue(observers() <= 1)
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // With the receiver gone, a screen-off broadcast no longer reaches the model, which keeps
        // the true set above.
        assertTrue(model.screenOn.value)
    }

    @Test
    fun `a phone call stops the audio system and its end brings it back`() {
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        // A ringing call already removes the audio system, leaving six observers.
        assertEquals(6, observers())
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        assertEquals(6, observers())
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        // Only the return to idle brings back the seventh observer.
        assertEquals(7, observers())
    }

    @Test
    fun `a Bluetooth headset gets SCO and the call mode 2 s after it connects, and its disconnect restores the mode`() {
        val errors = mutableListOf<Throwable>()
        // Collects RxJava errors so the test can assert at the end that none occurred.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on clock, so the 2 s wait passes only through
        // modeAfterTimer.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        model.playbackMode.value = PlaybackMode.MUSIC
        fun headset(state: Int) = broadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, state))

        headset(BluetoothHeadset.STATE_CONNECTED)
        assertTrue(model.bluetoothHeadsetConnected.value)
        // Right after connecting the mode is unchanged; the switch waits for the timer.
        assertEquals(PlaybackMode.MUSIC, model.playbackMode.value)
        assertEquals(PlaybackMode.CALL, modeAfterTimer(clock))
        assertEquals(7, observers()) // the audio system, recreated for the new mode

        // the SCO link drops while the headset stays connected: activated again
        fun audio(state: Int) = broadcast(Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, state))
        // An audio disconnect while the headset is still connected leaves the mode at CALL after
        // the timer.
        audio(BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
        assertEquals(PlaybackMode.CALL, modeAfterTimer(clock))

        // its audio link ends after the headset is gone
        headset(BluetoothHeadset.STATE_DISCONNECTED)
        // The headset is already gone here, so after the timer the mode goes back to MUSIC, the
        // mode set before it connected.
        audio(BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
        assertFalse(model.bluetoothHeadsetConnected.value)
        // Before the timer runs, the CALL mode still holds.
        assertEquals(PlaybackMode.CALL, model.playbackMode.value)
        assertEquals(PlaybackMode.MUSIC, modeAfterTimer(clock))
        assertEquals(7, observers())
        // the audio system is recreated for each mode without a failure
        assertEquals(emptyList<Throwable>(), errors)

        // a headset that connects just before the service ends changes nothing after it
        headset(BluetoothHeadset.STATE_CONNECTED)
        // Destroyed before the 2 s pass; the pending timer must not change the mode afterwards.
        controller.destroy()
        destroyed = true
        assertEquals(PlaybackMode.MUSIC, modeAfterTimer(clock))
    }
}
