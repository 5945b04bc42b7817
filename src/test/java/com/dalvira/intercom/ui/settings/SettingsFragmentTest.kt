/*
 * Robolectric tests of the settings screen and of the contributors and licenses screens, each test
 * building a fresh StartActivity. open sets light mode, builds the activity, navigates to one
 * destination and returns the top fragment of the nav host. pref finds a preference by its
 * string-resource key. Tests change a preference or a model value and idle the main looper. They
 * then check the model, enabled states, started intents or the current destination, and stopKoin
 * ends the Koin container after each test.
 */
package com.dalvira.intercom.ui.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.RecordSource
import com.dalvira.intercom.ui.startactivity.StartActivity
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import com.dalvira.intercom.ui.RecreateCounter

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Fetched from the current Koin container on each access.
     */
    private val model: Model get() = KoinContextHandler.get().get()
    private lateinit var controller: ActivityController<StartActivity>
    private val activity get() = controller.get()
    /**
     * findNavController searches the activity's views for this id, here the nav host.
     */
    private val navController: NavController get() = activity.findNavController(R.id.navHost)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Defaults to the settings screen; other destinations are navigated to directly from the start
     * destination, not through the settings items.
     */
    private fun open(destination: Int = R.id.settingsFragment): Fragment {
        // Light mode before the start, so the dark-mode check in the first test begins from false.
        model.darkMode.value = false
        controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        idle()
        navController.navigate(destination)
        idle()
        return shown()
    }

    private fun shown(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.fragments.last()

    private fun settings() = open() as SettingsFragment

    /**
     * The non-null assertion throws a NullPointerException when no preference has that key,
     * failing the test.
     */
    private fun SettingsFragment.pref(key: Int): Preference = findPreference<Preference>(getString(key))!!

    /**
     * Every listed key must resolve to a preference. Changes made through the preference objects
     * must reach the model, and turning dark mode on must recreate the activity exactly once.
     */
    @Test
    @Config(shadows = [RecreateCounter::class])
    fun showsThePreferencesAndChangesReachTheModel() {
        val fragment = settings()
        // The key string is passed as assertNotNull's message, so a failure names the missing
        // preference.
        listOf(R.string.preference_device_name_key, R.string.preference_auto_start_key, R.string.preference_dark_mode_key,
            R.string.preference_record_source_key, R.string.preference_use_aec_key, R.string.preference_audio_quality_key,
            R.string.preference_audio_mode_key, R.string.preference_audio_effects_volume_key, R.string.preference_unicast_key,
            R.string.preference_broadcast_key, R.string.preference_multicast_key, R.string.preference_ptt_manager,
            R.string.preference_contributors_key, R.string.preference_licenses_key,
            R.string.preference_ignore_battery_optimizations_key, R.string.preference_beta_feedback_key,
            R.string.preference_beta_translate_key).forEach { assertNotNull(fragment.getString(it), fragment.pref(it)) }

        (fragment.pref(R.string.preference_audio_quality_key) as SeekBarPreference).value = 0
        (fragment.pref(R.string.preference_multicast_key) as SwitchPreference).isChecked = true
        idle()
        assertEquals(0, model.audioQuality.value)
        assertTrue(model.useMulticast.value)

        // RecreateCounter is the shadow installed by @Config above. Its count is shared state, so
        // it is zeroed just before the switch to count only this recreate.
        RecreateCounter.count = 0
        (fragment.pref(R.string.preference_dark_mode_key) as SwitchPreference).isChecked = true
        idle()
        assertTrue(model.darkMode.value)
        assertEquals(1, RecreateCounter.count)
        model.darkMode.value = false
    }

    /**
     * The drawer must be locked closed on this screen. Audio mode must follow the Bluetooth
     * headset state, and the AEC item must follow the record source. The battery item must open
     * the system exemption request, and each beta item must start a mail chooser with its own
     * subject.
     */
    @Test
    fun rulesOfTheSettingsScreen() {
        // Set before the screen is built; with the app not exempt, the battery item is expected to
        // be enabled.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, false)
        val fragment = settings()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            activity.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START))

        val audioMode = fragment.pref(R.string.preference_audio_mode_key)
        model.bluetoothHeadsetActivated.value = true
        idle()
        assertFalse(audioMode.isEnabled)
        model.bluetoothHeadsetActivated.value = false
        idle()
        assertTrue(audioMode.isEnabled)

        val aec = fragment.pref(R.string.preference_use_aec_key)
        // VOICE_RECOGNITION enables the AEC item and MIC disables it; no other record source is
        // tried here.
        model.recordSource.value = RecordSource.VOICE_RECOGNITION
        idle()
        assertTrue(aec.isEnabled)
        model.recordSource.value = RecordSource.MIC
        idle()
        assertFalse(aec.isEnabled)

        val battery = fragment.pref(R.string.preference_ignore_battery_optimizations_key)
        assertTrue(battery.isEnabled)
        battery.performClick()
        // nextStartedActivity takes the oldest intent that the activity started off the queue, so
        // each click is checked against its own intent.
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        // The package is written out literally, so this also pins the application id.
        assertEquals("package:com.torreren", request.dataString)

        // Each click must open a chooser that wraps an ACTION_SEND intent with exactly this
        // subject, version name included.
        mapOf(R.string.preference_beta_feedback_key to "About Intercom for Android 2.2.10",
            R.string.preference_beta_translate_key to "Help translate Intercom for Android 2.2.10").forEach { (key, subject) ->
            fragment.pref(key).performClick()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The one-argument getParcelableExtra is deprecated from API 33 in favour of a typed
            // overload, hence the suppression.
            @Suppress("DEPRECATION")
            val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, mail.action)
            assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT))
        }
    }

    /**
     * With the app already exempt before the screen is built, the battery item must start out
     * disabled.
     */
    @Test
    fun batteryItemDisabledWhenExempt() {
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertFalse(settings().pref(R.string.preference_ignore_battery_optimizations_key).isEnabled)
    }

    @Test
    fun itemsNavigateToTheirScreens() {
        // also opens the settings screen once before the loop. Each entry clicks its item, checks
        // the destination and pops back, so the next item is looked up on the SettingsFragment
        // that shown() returns now.
        mapOf(R.string.preference_ptt_manager to R.id.pushToTalkManager,
            R.string.preference_contributors_key to R.id.contributorsFragment,
            R.string.preference_licenses_key to R.id.licensesFragment).also { settings() }.forEach { (key, destination) ->
            (shown() as SettingsFragment).pref(key).performClick()
            idle()
            // Safe call, since currentDestination is nullable; a null fails the equality check.
            assertEquals(destination, navController.currentDestination?.id)
            navController.popBackStack()
            idle()
        }
    }

    @Test
    fun contributorsShowTheEntriesOfTheAsset() {
        val list = open(R.id.contributorsFragment).requireView().findViewById<RecyclerView>(R.id.contributorList)
        // A MeasureSpec of 0 means UNSPECIFIED with size 0 for both sides; the layout call then
        // gives the list 1000 by 2000, so rows are created within that height.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.contributorName).text.toString() }
        // The names and their order must match the bundled contributors asset.
        assertEquals(listOf("Intercom developers", "Translators", "Testers"), names)
    }

    @Test
    fun licensesScreenShows() {
        val view = open(R.id.licensesFragment).requireView()
        // Checks only that one library's name appears in the licenses text, not the full text.
        assertTrue(view.findViewById<TextView>(R.id.licensesText).text.contains("RxJava"))
    }
}
