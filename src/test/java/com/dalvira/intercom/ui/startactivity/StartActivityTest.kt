/*
 * Robolectric tests of StartActivity. They cover the start destination, theme and drawer header,
 * the drawer switches bound to model values, the record-audio permission flow and its refusal
 * dialog, the exit item, the double back press, the hidden remove-ads item and the stream that
 * volume keys control. start can grant RECORD_AUDIO first; it then builds and resumes the activity
 * and idles the main looper. Exits are run inside trapExit, which installs a SecurityManager for
 * one block. tearDown clears any manager left behind and stops Koin after each test.
 */
package com.dalvira.intercom.ui.startactivity

import android.Manifest
import android.app.Application
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.service.IntercomService
import com.google.android.material.navigation.NavigationView
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.dalvira.intercom.ui.RecreateCounter
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val model: Model get() = KoinContextHandler.get().get()
    private lateinit var controller: ActivityController<StartActivity>
    private val activity get() = controller.get()
    private val navView get() = activity.findViewById<NavigationView>(R.id.navView)
    private val drawer get() = activity.findViewById<DrawerLayout>(R.id.drawerLayout)

    /**
     * grantRecord is false by default, so most tests start without the permission and see the
     * activity ask for it.
     */
    private fun start(grantRecord: Boolean = false) {
        if (grantRecord) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each drawer item carries its SwitchCompat as the menu item's action view.
     */
    private fun switch(id: Int) = navView.menu.findItem(id).actionView as SwitchCompat

    @After
    fun tearDown() {
        System.setSecurityManager(null)
        stopKoin()
    }

    /**
     * The start must land on the home destination with an action bar and MODE_NIGHT_NO, since
     * darkMode is false. The drawer header must show the device name and the installation id from
     * the model.
     */
    @Test
    fun startShowsHomeUnderToolbarThemeAndHeader() {
        model.darkMode.value = false
        start()
        assertEquals(R.id.rabidDogFragment, activity.findNavController(R.id.navHost).currentDestination?.id)
        assertTrue(activity.supportActionBar != null)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        val header = navView.getHeaderView(0)
        assertEquals(model.name.value, header.findViewById<TextView>(R.id.deviceId).text.toString())
        // the header's other text: the installation id
        val installationId = (header as ViewGroup).getChildAt(2) as TextView
        assertEquals(model.installationId.value, installationId.text.toString())
    }

    /**
     * Toggling drawer switches must write the model, and a model value set elsewhere must show in
     * its switch. After these changes the volume PTT switch must be disabled, and a dark-mode
     * change must recreate the activity once.
     */
    @Test
    @Config(shadows = [RecreateCounter::class])
    fun drawerSwitchesSetModelAndDarkModeRecreates() {
        // Off before start, so switching it on below is a real change.
        model.voiceDetection.value = false
        start()
        // Flipped from whatever the model holds, so the test passes for either starting value of
        // speaker mode.
        switch(R.id.menu_toggle_speaker).isChecked = !model.speakerMode.value
        val speaker = switch(R.id.menu_toggle_speaker).isChecked
        switch(R.id.menu_sound_effects).isChecked = false
        switch(R.id.menu_volume_ptt).isChecked = true
        switch(R.id.menu_voice_detection).isChecked = true
        idle()
        assertEquals(speaker, model.speakerMode.value)
        assertFalse(model.soundEffects.value)
        assertTrue(model.volumePtt.value)
        assertTrue(model.voiceDetection.value)
        assertFalse(switch(R.id.menu_volume_ptt).isEnabled)
        // a value set elsewhere shows in the switch
        model.soundEffects.value = true
        idle()
        assertTrue(switch(R.id.menu_sound_effects).isChecked)

        // The recreate count is shared state, so it is zeroed right before the dark-mode change.
        RecreateCounter.count = 0
        model.darkMode.value = true
        idle()
        assertEquals(1, RecreateCounter.count)
        model.darkMode.value = false
    }

    /**
     * The permission must be asked at start and not again after pause and resume. Granting it must
     * set the model to GRANTED and start IntercomService.
     */
    @Test
    fun recordPermissionAskedOnceThenServiceOnGrant() {
        start()
        assertEquals(PermissionState.NOT_GRANTED, model.recordPermission.value)
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        controller.pause().resume()
        // assertSame: the same request object means resuming made no new request.
        assertSame(request, shadowOf(activity).lastRequestedPermission)

        // Granted in the shadow before the result arrives, so any check the activity makes then
        // also sees it granted; the result 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        idle()
        assertEquals(PermissionState.GRANTED, model.recordPermission.value)
        assertEquals(IntercomService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun refusedShowsDialogOpeningAppSettings() {
        // refused for good ("don't ask again": no rationale to show) at the first ask
        start()
        val request = shadowOf(activity).lastRequestedPermission
        // -1 is PERMISSION_DENIED; the dialog is expected to show at once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // The first activity is fully destroyed before the second start, so the dialog fetched
        // next comes from the new activity.
        controller.pause().stop().destroy()

        // refused before, with a rationale to show
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button must open this app's details page in the system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test
    fun exitItemStopsServiceAndFinishes() {
        // Granted so that the service was started; the exit item must then stop it and finish the
        // activity.
        start(grantRecord = true)
        trapExit {
            navView.menu.performIdentifierAction(R.id.menu_exit, 0)
            idle()
        }
        assertEquals(IntercomService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertTrue(activity.isFinishing)
    }

    /**
     * Timeline: the first press only shows the toast. A press 2.5 s later is treated as a new
     * first press. A press 1 s after that falls within two seconds of the previous press, so the
     * activity finishes.
     */
    @Test
    fun backTwiceWithinTwoSecondsExitsOnceShowsToast() {
        start()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(app.getString(R.string.main_fragment_press_back_twice), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Advances the looper's clock 2500 ms, past the two-second window, so the next press
        // starts over.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)

        // 1000 ms later, well inside two seconds of the last press, so this press exits.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS)
        trapExit {
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }
        assertTrue(activity.isFinishing)
    }

    /**
     * For an unpaid user the item is hidden, and triggering it directly must still leave the
     * drawer locked closed and ads off.
     */
    @Test
    fun removeAdsUnpaidItemHiddenAndFlowNotLaunched() {
        start()
        val item = navView.menu.findItem(R.id.remove_ads_menu_item)
        assertFalse(item.isVisible)
        navView.menu.performIdentifierAction(R.id.remove_ads_menu_item, 0)
        idle()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        assertFalse(model.showAds.value)
    }

    @Test
    fun volumeKeysFollowPlaybackModeUnlessVolumePtt() {
        model.volumePtt.value = false
        model.playbackMode.value = PlaybackMode.MUSIC
        start()
        assertEquals(AudioManager.STREAM_MUSIC, activity.volumeControlStream)
        model.playbackMode.value = PlaybackMode.CALL
        assertEquals(AudioManager.STREAM_VOICE_CALL, activity.volumeControlStream)
        model.volumePtt.value = true
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.volumeControlStream)
        model.volumePtt.value = false
    }

    /** Debounced back presses: 100 ms on the computation scheduler, then the main thread. */
    private fun settle() {
        // 300 ms of real time covers the 100 ms debounce on its own thread; idle then runs what
        // that thread posted to the main looper.
        Thread.sleep(300)
        idle()
    }

    /** Runs the block; exitProcess there ends the block instead of the test run. */
    private fun trapExit(block: () -> Unit) {
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission lets the manager be reset in finally; only the exit check
            // throws.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitTrapped()
        })
        try {
            block()
        } catch (e: Throwable) {
            // The trapped exit can arrive wrapped, so the whole cause chain is searched; any other
            // throwable is rethrown.
            if (generateSequence(e) { it.cause }.none { it is ExitTrapped }) throw e
        } finally {
            System.setSecurityManager(null)
        }
    }

    /**
     * A private type, so only exits trapped here are swallowed and other SecurityExceptions still
     * fail the test.
     */
    private class ExitTrapped : SecurityException()
}
