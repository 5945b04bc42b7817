/*
 * Drives the Bluetooth device chooser inside the real StartActivity under Robolectric, with an
 * adapter that is on and has a phone and a headset bonded. setUp bonds the devices before any
 * activity exists. openChooser must run before chooseFirstRow or any use of activity and
 * navController, because it assigns both. The tests then read the list rows, click a row or the
 * action button, and check the model's intercomDevices map, the latest toast or the next started
 * intent. tearDown stops Koin, so each test gets a new model.
 */
package com.dalvira.intercom.ui.bluetoothchooser

import android.bluetooth.BluetoothClass
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dalvira.intercom.communications.bluetooth.await
import com.dalvira.intercom.communications.bluetooth.bluetoothOn
import com.dalvira.intercom.communications.bluetooth.pairedDevice
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.utils.computeShortId
import com.dalvira.intercom.ui.startactivity.StartActivity
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.inject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BluetoothChooserTest : KoinComponent {

    private val model: Model by inject()
    private lateinit var activity: FragmentActivity
    private lateinit var navController: NavController

    @Before
    fun setUp() {
        // The headset gets an audio device class, and the tests expect only the phone to be
        // listed, so row 0 is the phone in every test here.
        val adapter = bluetoothOn()
        val phone = adapter.pairedDevice("00:11:22:33:66:01", "My phone")
        val headset = adapter.pairedDevice("00:11:22:33:66:02", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
        shadowOf(adapter).setBondedDevices(setOf(phone, headset))
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Opens the chooser in the started app, as the home screen's speed dial does. */
    private fun openChooser(): RecyclerView {
        model.darkMode.value = false
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // start-up posted before the nav controller is fetched.
        activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        navController = activity.findNavController(R.id.navHost)
        navController.navigate(R.id.bluetoothChooserFragment)
        // Half a second of main-thread time lets the navigation and the list's first layout
        // finish; without a layout, findViewHolderForAdapterPosition returns null and the !! calls
        // fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity.findViewById(R.id.bluetoothDeviceList)
    }

    private fun chooseFirstRow(list: RecyclerView) {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The lambda runs the main looper and reports whether navigation has reached
        // rabidDogFragment; await gets it with the label "going back".
        await("going back") {
            shadowOf(Looper.getMainLooper()).idle()
            navController.currentDestination?.id == R.id.rabidDogFragment
        }
    }

    @Test
    fun choosingAPairedPhoneAddsItAndGoesBack() {
        val list = openChooser()
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("My phone", row.findViewById<TextView>(R.id.bluetoothDeviceName).text.toString())
        assertEquals("00:11:22:33:66:01", row.findViewById<TextView>(R.id.bluetoothDeviceDescription).text.toString())

        chooseFirstRow(list)
        // The new entry is keyed by computeShortId of the MAC string's bytes and starts
        // DISCONNECTED.
        val added = model.intercomDevices[computeShortId("00:11:22:33:66:01".toByteArray())] as BluetoothIcomDevice
        assertEquals("My phone", added.name)
        assertEquals("00:11:22:33:66:01", added.mac)
        assertEquals(BluetoothIcomDevice.Status.DISCONNECTED, added.status)
    }

    @Test
    fun choosingAPhoneAlreadyOnTheListShowsAToast() {
        // An entry with the phone's MAC is stored under key 77 before the screen opens; afterwards
        // 77 is still the only key, so choosing the phone neither adds a second entry nor rekeys
        // the first.
        model.intercomDevices[77] = BluetoothIcomDevice(2, "installation", 77, "Known phone", "00:11:22:33:66:01", true)
        chooseFirstRow(openChooser())
        assertEquals(activity.getString(R.string.bluetooth_chooser_bluetooth_already_on_the_list), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(77), model.intercomDevices.keys.toList())
    }

    @Test
    fun actionButtonOpensTheBluetoothSettings() {
        openChooser()
        activity.findViewById<android.view.View>(R.id.bluetoothChooserActionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the started intent instead of launching it, and nextStartedActivity
        // reads it back.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
