/*
 * Exercises the intercom device list screen of StartActivity under Robolectric by writing devices
 * and settings into the injected model and reading back what the views show. start builds the
 * activity. idle, which runs 100 ms of main-thread work, follows each model change before anything
 * is read. rows binds a fresh view holder for every adapter position, while row searches only the
 * laid-out children. touch, speedDialAction and popupItem imitate user gestures. tearDown empties
 * the device map and stops Koin, so each test starts with a new container.
 */
package com.dalvira.intercom.ui.intercom

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.binding.layouts.IntercomDevicesLandFragmentBinding
import app.intercom.devicelist.bluetoothDevicesFile
import com.dalvira.intercom.communications.network.utils.IpUtils
import com.dalvira.intercom.model.ConnectToBluetoothDevice
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventRecordPermissionNeeded
import com.dalvira.intercom.model.IntercomCallStatus
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.ForwardedIcomDevice
import com.dalvira.intercom.model.device.WifiIcomDevice
import com.dalvira.intercom.ui.startactivity.StartActivity
import com.dalvira.intercom.ui.views.ProgressBar
import com.dalvira.intercom.utils.computeShortId
import com.google.android.gms.ads.AdView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntercomDevicesFragmentTest : KoinComponent {

    private val model: Model by inject()
    private lateinit var activity: StartActivity

    private fun start() {
        // setup() runs the activity through create, start and resume; the idle afterwards runs
        // what start-up posted.
        activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
    }

    /** Runs what is due on the main thread, layout passes included. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun wifi(shortId: Int, name: String, ip: String) = WifiIcomDevice(
        2, "id$shortId", shortId, name, IpUtils.inetAddressToInt(InetAddress.getByName(ip)), IntercomCallStatus.IDLE)

    /**
     * The key comes from computeShortId of the MAC string's bytes, the same key the chooser test
     * reads the added device back under.
     */
    private fun bluetooth(mac: String, name: String) = BluetoothIcomDevice(0, mac, computeShortId(mac.toByteArray()), name, mac)

    /** What each row of the list shows: "#" and the header icon's drawable id, or name and description. */
    private fun rows(): List<String> {
        val list = view<RecyclerView>(R.id.userList)
        val adapter = list.adapter!!
        // Creating and binding a holder for each position, instead of reading the RecyclerView's
        // children, covers every item whether or not it is on screen.
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            // Only header rows have an R.id.image view. The Wi-Fi header, for example, reads "#"
            // followed by R.drawable.wifi's integer, which is how the tests build their expected
            // lists.
            val image = holder.itemView.findViewById<ImageView?>(R.id.image)
            if (image != null) "#" + shadowOf(image.drawable).createdFromResId
            else holder.itemView.findViewById<TextView>(R.id.deviceName).text.toString() + " " +
                holder.itemView.findViewById<TextView>(R.id.device_description).text
        }
    }

    /** The on-screen row showing the device named [name]. */
    private fun row(name: String): View {
        val list = view<RecyclerView>(R.id.userList)
        // Only attached children are searched, and first throws NoSuchElementException when no
        // visible row has that name.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.deviceName)?.text == name }
    }

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, and the point is (1, 1); the event goes straight
        // to the view, so no parent can intercept it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    private fun speedDialAction(id: Int) {
        val speedDial = view<SpeedDialView>(R.id.speedDial)
        // The dial is opened and the looper idled first, so the action item with [id] is in place
        // before it is looked up; the second idle runs what its click posted.
        speedDial.open()
        idle()
        speedDial.findViewById<FabWithLabelView>(id).fab.performClick()
        idle()
    }

    /** Clicks the item [position] of the popup menu shown last. */
    private fun popupItem(position: Int) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val content = popup.contentView
        // The popup's content is either the ListView itself or a container whose first child is
        // it. Items are picked by position, not title, so reordering the menu changes which action
        // the tests below trigger.
        val list = content as? ListView ?: (content as ViewGroup).getChildAt(0) as ListView
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    @After
    fun tearDown() {
        // The map is emptied before Koin stops, while the injected model can still be resolved.
        model.intercomDevices.clear()
        stopKoin()
    }

    @Test
    fun devicesShowInSectionsSortedByNameAndFollowTheModel() {
        start()
        // With no devices, the empty view is shown.
        assertEquals(View.VISIBLE, view<View>(R.id.emptyView).visibility)

        // Devices go in out of name order, with a forwarded one among them, so the expected list
        // shows sorting within each section rather than insertion order.
        model.intercomDevices[2] = wifi(2, "bravo", "127.0.0.3")
        model.intercomDevices[3] = ForwardedIcomDevice(2, "id3", 3, "Relay") {}
        model.intercomDevices[1] = wifi(1, "Alpha", "127.0.0.2")
        idle()
        val helmet = bluetooth("00:11:22:33:44:55", "Helmet")
        model.intercomDevices[helmet.shortId] = helmet
        idle()
        // Expected order: Wi-Fi header, Alpha, bravo, then the Bluetooth header and Helmet, then
        // the forwarded header and Relay. Relay's description is empty, hence the trailing space
        // in "Relay ".
        assertEquals(listOf(
            "#${R.drawable.wifi}", "Alpha 127.0.0.2", "bravo 127.0.0.3",
            // Bluetooth goes before the forwarded section that was there first
            "#${R.drawable.device_bluetooth}", "Helmet 00:11:22:33:44:55",
            "#${R.drawable.device_forwarded}", "Relay "), rows())
        assertEquals(View.VISIBLE, view<View>(R.id.userList).visibility)
        assertEquals(View.INVISIBLE, view<View>(R.id.emptyView).visibility)

        // Removing Alpha and Relay leaves the forwarded section with no devices, and its header
        // disappears with it.
        model.intercomDevices.remove(1)
        model.intercomDevices.remove(3)
        idle()
        assertEquals(listOf("#${R.drawable.wifi}", "bravo 127.0.0.3",
            "#${R.drawable.device_bluetooth}", "Helmet 00:11:22:33:44:55"), rows())

        model.intercomDevices.clear()
        idle()
        // With the map cleared, the adapter has no items at all, headers included, and the list is
        // hidden behind the empty view.
        assertEquals(0, view<RecyclerView>(R.id.userList).adapter!!.itemCount)
        assertEquals(View.INVISIBLE, view<View>(R.id.userList).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.emptyView).visibility)
    }

    @Test
    fun pttButtonPublishesRecordingOrAsksForPermissionAndHidesWithVoiceDetection() {
        // Voice detection is turned off before start, because with it on the button is GONE, as
        // the end of this test checks.
        model.voiceDetection.value = false
        start()
        // The TestObserver records only recording and permission events posted on the app bus from
        // this point on.
        val events = model.appBus.observe(Any::class.java)
            .filter { it is EventAudioRecording || it is EventRecordPermissionNeeded }.test()
        val button = view<View>(R.id.actionButton)
        assertEquals(View.VISIBLE, button.visibility)

        model.recordPermission.value = PermissionState.NOT_GRANTED
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_UP)
        model.recordPermission.value = PermissionState.GRANTED
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_UP)
        // a press that a parent takes over ends as a cancel
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_CANCEL)
        // Trace: the press without permission yields EventRecordPermissionNeeded and a STOP. After
        // that, each press with permission yields START on down and STOP on either ACTION_UP or
        // ACTION_CANCEL, which makes five recording events after the first.
        val published = events.values()
        assertTrue(published[0] is EventRecordPermissionNeeded)
        assertEquals(listOf(EventAudioRecording.STOP, EventAudioRecording.START, EventAudioRecording.STOP,
            EventAudioRecording.START, EventAudioRecording.STOP), published.drop(1))

        model.voiceDetection.value = true
        idle()
        assertEquals(View.GONE, button.visibility)
        model.voiceDetection.value = false
    }

    @Test
    fun speedDialOpensBluetoothChooserTetheringAndWifiSettings() {
        start()
        // nextStartedActivity also removes the intent it returns, so each assert sees only the
        // intent of the action just clicked.
        speedDialAction(R.id.action_join_wifi)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        speedDialAction(R.id.action_create_wifi)
        // Creating a hotspot targets the settings app's TetherSettings activity by component name,
        // not by action.
        assertEquals("com.android.settings.TetherSettings", shadowOf(activity).nextStartedActivity.component?.className)
        speedDialAction(R.id.action_choose_bluetooth)
        assertEquals(R.id.bluetoothChooserFragment,
            Navigation.findNavController(activity, R.id.navHost).currentDestination?.id)
    }

    @Test
    fun tetheringFallsBackToSettingsWhereItsScreenIsMissing() {
        val app = RuntimeEnvironment.getApplication()
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings")
        // Only the general settings activity is registered, answering ACTION_SETTINGS in the
        // default category; TetherSettings gets no registration.
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        shadowOf(app.packageManager).addIntentFilterForActivity(settings,
            IntentFilter(Settings.ACTION_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        start()
        // From here on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException. The tethering intent therefore fails, and the screen's fall
        // back to ACTION_SETTINGS becomes visible.
        shadowOf(app).checkActivities(true)
        speedDialAction(R.id.action_create_wifi)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun bluetoothRowConnectsOnClickAndItsMenuExportsImportsAndRelabels() {
        val app = RuntimeEnvironment.getApplication()
        // The device bonded here is the one the later setName calls rename. Its current name is
        // what import and relabel bring into the list.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val paired = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(adapter).setBondedDevices(setOf(paired))
        start()
        val helmet = bluetooth("00:11:22:33:44:55", "Helmet")
        val other = bluetooth("00:11:22:33:44:66", "Other")
        model.intercomDevices[helmet.shortId] = helmet
        model.intercomDevices[other.shortId] = other
        idle()
        // Only ConnectToBluetoothDevice events from this point on are recorded.
        val connects = model.appBus.observe(ConnectToBluetoothDevice::class.java).test()
        row("Helmet").performClick()
        // Clicking a row that is not connected publishes one connect event carrying that exact
        // device object.
        assertEquals(helmet, connects.values().single().bluetoothIcomDevice)
        // The status is changed on the same object and then written back under its key before
        // idling; the test relies on that map write for the row to take the connected state.
        helmet.status = BluetoothIcomDevice.Status.CONNECTED
        model.intercomDevices[helmet.shortId] = helmet
        idle()
        row("Helmet").performClick()
        // Still one event: clicking a connected row publishes nothing.
        assertEquals(1, connects.valueCount())

        // export both, drop one, import it back under the name it is paired with now
        row("Helmet").performLongClick()
        // Item 1 is export, and the file must afterwards contain the helmet's MAC.
        popupItem(1)
        assertTrue(bluetoothDevicesFile.readText().contains("00:11:22:33:44:55"))
        model.intercomDevices.remove(helmet.shortId)
        // The rename happens after the export, so the assert can tell the names apart: the
        // re-imported helmet comes back as "Helmet 2", not the exported "Helmet".
        shadowOf(paired).setName("Helmet 2")
        idle()
        row("Other").performLongClick()
        popupItem(2)
        assertEquals(listOf("Helmet 2", "Other"),
            model.intercomDevices.values.map { (it as BluetoothIcomDevice).name }.sorted())
        assertTrue(rows().contains("Helmet 2 00:11:22:33:44:55"))

        shadowOf(paired).setName("Helmet 3")
        row("Other").performLongClick()
        // Item 3 relabels listed devices from their bonded names, so "Helmet 2" becomes "Helmet
        // 3".
        popupItem(3)
        assertTrue(rows().contains("Helmet 3 00:11:22:33:44:55"))

        row("Other").performLongClick()
        // Item 0 starts the same TetherSettings component as the ring button and the speed dial.
        popupItem(0)
        assertEquals("com.android.settings.TetherSettings", shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun importWithoutExportedFileLeavesTheListAsItIs() {
        // With the export file deleted, import (item 2) has nothing to read, and the map keeps
        // only the one device.
        bluetoothDevicesFile.delete()
        start()
        val other = bluetooth("00:11:22:33:44:66", "Other")
        model.intercomDevices[other.shortId] = other
        idle()
        row("Other").performLongClick()
        popupItem(2)
        assertEquals(listOf(other), model.intercomDevices.values.toList())
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsTheSameScreenThroughItsOwnBinding() {
        // Under the land qualifier, the fragment's binding must be the landscape class, yet the
        // list must fill the same way.
        start()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHost)!!
        // The navigation host's primary navigation fragment is the destination currently shown,
        // here the device list.
        val fragment = host.childFragmentManager.primaryNavigationFragment as IntercomDevicesFragment
        assertTrue(fragment.binding is IntercomDevicesLandFragmentBinding)
        model.intercomDevices[1] = wifi(1, "Alpha", "127.0.0.2")
        idle()
        assertEquals(listOf("#${R.drawable.wifi}", "Alpha 127.0.0.2"), rows())
    }

    @Test
    fun ringButtonOpensTetheringSettings() {
        start()
        model.intercomDevices[1] = wifi(1, "Alpha", "127.0.0.2")
        idle()
        // Wi-Fi rows show the ring button, and its click starts TetherSettings by component.
        val ring = row("Alpha").findViewById<View>(R.id.ringBtn)
        assertEquals(View.VISIBLE, ring.visibility)
        ring.performClick()
        assertEquals("com.android.settings.TetherSettings", shadowOf(activity).nextStartedActivity.component?.className)

        // the list made again after another screen holds the ring's subscription once
        val navController = Navigation.findNavController(activity, R.id.navHost)
        // Going to the chooser and popping back builds the device list again before the wifi entry
        // of sectionIcons is counted; getValue throws if that entry is absent.
        navController.navigate(R.id.bluetoothChooserFragment)
        idle()
        navController.popBackStack()
        idle()
        assertEquals(1, IntercomDevicesFragment.sectionIcons.getValue("wifi").second.size())
    }

    @Test
    fun toolbarLevelFollowsModelAndVolumeBarSetsStreamVolume() {
        // An empty button list before start keeps the volume seek bar hidden at first.
        model.pttButtons.value = listOf()
        start()
        val bar = view<ProgressBar>(R.id.progressBar)
        model.audioLevel.value = 42
        model.sendingAudio.value = true
        idle()
        // After an idle, the toolbar's bar mirrors audioLevel as its value and sendingAudio as its
        // sending flag.
        assertEquals(42, bar.value)
        assertTrue(bar.sending)
        model.sendingAudio.value = false
        idle()
        assertEquals(false, bar.sending)

        val seekBar = view<SeekBar>(R.id.seekBar)
        assertEquals(View.GONE, seekBar.visibility)
        // A media-session button of type VOLUME makes both the seek bar and the status image
        // visible.
        model.pttButtons.value = listOf(PttButton.MediaSessionPttButton(MediaButtonType.VOLUME, PressType.SWITCH))
        idle()
        assertEquals(View.VISIBLE, seekBar.visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.statusImage).visibility)
        // Setting progress to 3 is expected to set the stream volume of the current playback mode
        // at once, read back as 3 from AudioManager.
        seekBar.progress = 3
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(3, audioManager.getStreamVolume(model.playbackMode.value.streamType))
        model.pttButtons.value = listOf()
    }

    @Test
    fun bannerPlaceholderHoldsAnAdViewOnlyWhileAdsShow() {
        start()
        val placeholder = view<FrameLayout>(R.id.adViewPlaceholder)
        model.showAds.value = true
        idle()
        assertTrue(placeholder.getChildAt(0) is AdView)
        // Setting true a second time must not add another AdView, so the placeholder keeps a
        // single child.
        model.showAds.value = true
        idle()
        assertEquals(1, placeholder.childCount)
        model.showAds.value = false
        idle()
        // Setting false removes the AdView, leaving the placeholder empty.
        assertEquals(0, placeholder.childCount)
    }
}
