/*
 * Robolectric tests of the push-to-talk manager screen and the supported-buttons screen, run
 * through the real StartActivity and its navigation host. PttScreens builds the activity once per
 * test, with record permission granted and light mode, and moves to the manager. Any later
 * destination is opened on top of it, and the top child fragment of the nav host is handed back.
 * Tests then read row texts and drawable resource ids from the laid-out lists and check model and
 * preference values. The model comes from the running Koin container, which stopKoin ends after
 * each test.
 */
package com.dalvira.intercom.ui.ptt

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dalvira.intercom.ui.startactivity.StartActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvira.intercom.model.IntercomPreferences
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens a screen of the PTT part of the navigation graph in the started app; the PTT screens' tests share it. */
open class PttScreens {
    /**
     * Looked up on each access, so it is the model of the Koin container running now, not one
     * cached from an earlier test.
     */
    protected val model: Model get() = KoinContextHandler.get().get()
    protected lateinit var controller: ActivityController<StartActivity>
    protected val activity get() = controller.get()
    /**
     * The nav host fragment in the activity's layout; its child fragment manager holds the screen
     * currently shown.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
    protected val navController: NavController get() = host.navController

    @After
    fun stopContainer() {
        stopKoin()
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper, so navigation, fragment
     * transactions and model observers have run before anything is asserted.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the fragment on top after navigating. Only the first call builds the activity; later
     * calls in the same test reuse it and only navigate.
     */
    protected fun open(destination: Int): Fragment {
        if (!::controller.isInitialized) {
            // started as a user has it: record permission answered, then Settings' PTT manager item
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // Set before the activity is built, so it starts in light mode.
            model.darkMode.value = false
            controller = Robolectric.buildActivity(StartActivity::class.java).setup()
            idle()
            navController.navigate(R.id.pushToTalkManager)
            idle()
        }
        // After the first call the manager is already on top, so navigating to it again would
        // stack a second copy.
        if (destination != R.id.pushToTalkManager) navController.navigate(destination)
        idle()
        return shown()
    }

    /**
     * The last fragment in the nav host's child manager is the destination on top.
     */
    protected fun shown(): Fragment = host.childFragmentManager.fragments.last()

    /** The list's rows, laid out. */
    protected fun RecyclerView.rows(): List<View> {
        // A RecyclerView that was never laid out has no size and creates no rows, so it is
        // measured at exactly 1080 by 4000 pixels and laid out; rows that would fall below that
        // height are not returned.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The resource id that Robolectric's shadow recorded for the drawable, so tests compare it
     * with R.drawable ids rather than with bitmaps.
     */
    protected fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
}

@RunWith(RobolectricTestRunner::class)
class PttManagerFragmentTest : PttScreens() {

    /**
     * Two saved buttons show as two rows in saved order. Removing the first must update the model,
     * the stored preferences and the list. The supported-buttons and add buttons must then
     * navigate, and after coming back the new adapter must refresh once for one model change.
     */
    @Test
    fun listsTheSavedButtonsRemovesOneAndOpensTheOtherScreens() {
        val volume = PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.PTT)
        val shutter = PttButton.BluetoothLePttButton("Shutter", "00:11:22:33:44:55", "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb")
        // Set before the screen opens, so the list is built from these two buttons.
        model.pttButtons.value = listOf(volume, shutter)

        val list = open(R.id.pushToTalkManager).requireView().findViewById<RecyclerView>(R.id.pttList)
        val rows = list.rows()
        assertEquals(2, rows.size)
        assertEquals(activity.getString(R.string.button_volume_ptt_name), rows[0].text(R.id.pttName))
        assertEquals(activity.getString(R.string.button_ptt_description), rows[0].text(R.id.pttDescription))
        assertEquals(R.drawable.volume_up_outline, rows[0].icon(R.id.pttImage))
        assertEquals("Shutter", rows[1].text(R.id.pttName))
        assertEquals(R.drawable.bluetooth, rows[1].icon(R.id.pttImage))

        rows[0].findViewById<View>(R.id.pttRemoveBtn).performClick()
        idle()
        assertEquals(listOf<PttButton>(shutter), model.pttButtons.value)
        // Removal must reach the stored preferences as well as the in-memory model.
        assertEquals(listOf<PttButton>(shutter), KoinContextHandler.get().get<IntercomPreferences>().mediaButtons)
        assertEquals(listOf("Shutter"), list.rows().map { it.text(R.id.pttName) })

        shown().requireView().findViewById<View>(R.id.supportedButtonsBtn).performClick()
        idle()
        assertEquals(R.id.supportedButtonsFragment, navController.currentDestination!!.id)
        // Popping back recreates the manager's view, so from here the list is fetched again
        // through shown(), not through the old list variable.
        navController.popBackStack()
        idle()
        // back on its recreated view, the list refreshes once for a change
        var refreshes = 0
        // The observer counts onChanged on the recreated view's adapter. Exactly one call is
        // expected for one model change; two would mean that a second observer also refreshed this
        // adapter.
        shown().requireView().findViewById<RecyclerView>(R.id.pttList).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { refreshes++ } })
        model.pttButtons.value = listOf(volume)
        idle()
        assertEquals(1, refreshes)
        shown().requireView().findViewById<View>(R.id.pttAddBtn).performClick()
        idle()
        assertEquals(R.id.pushToTalkDetector, navController.currentDestination!!.id)
    }

    @Test
    fun supportedButtonsShowTheFourKinds() {
        // open reaches this screen through the manager first, so the back stack follows a user's
        // route.
        val rows = open(R.id.supportedButtonsFragment).requireView().findViewById<RecyclerView>(R.id.supportedButtonList).rows()
        // The order of the four rows is asserted, not just their presence.
        assertEquals(
            listOf(R.string.supported_buttons_volume_buttons_title, R.string.supported_buttons_wired_headset_play_pause_button_title,
                R.string.supported_buttons_bluetooth_le_button_title, R.string.supported_buttons_remote_camera_button_title).map { activity.getString(it) },
            rows.map { it.text(R.id.supported_button_name) })
        assertEquals(activity.getString(R.string.supported_buttons_bluetooth_le_button_description), rows[2].text(R.id.supported_button_description))
        assertEquals(listOf(R.drawable.ptt_volume_button, R.drawable.ptt_play_pause_button, R.drawable.ptt_bluetooth_le_button, R.drawable.ptt_camera_remote_button),
            rows.map { it.icon(R.id.supported_button_image) })
    }
}
