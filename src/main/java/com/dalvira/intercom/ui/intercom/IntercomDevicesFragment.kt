/*
 * Shows discovered intercom devices in a sectioned list, and drives push-to-talk, playback volume
 * and a banner ad for that screen. onCreateView feeds four view-model device streams into one
 * SectionedRecyclerViewAdapter through updateSection, which adds, diffs or removes a named section
 * and then toggles the empty warning. Presses on the action button publish START, STOP or a
 * permission request on the view model's appBus through onRecordTouch. onResume attaches the
 * inflated action bar view to the activity toolbar, feeds it audio level and sending state, and
 * binds the seek bar to the current playback stream; onPause detaches it. The section icon map and
 * its click subscriptions live in the companion object, so every instance shares them.
 */
package com.dalvira.intercom.ui.intercom

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.torreren.R
import com.github.ajalt.timberkt.d
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.binding.layouts.IntercomDevicesBinding
import app.intercom.devicelist.*
import com.dalvira.intercom.util.observable.toLiveData
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventRecordPermissionNeeded
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.ui.startactivity.IStartActivity
import com.dalvira.intercom.ui.views.ProgressBar
import com.jakewharton.rxbinding2.widget.changeEvents
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapterListUpdateCallback
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * LiveData observers here are bound to viewLifecycleOwner, so they stop with the view; Rx
 * subscriptions held in fields and in sectionIcons are disposed in onDestroyView.
 */
class IntercomDevicesFragment : Fragment() {

    lateinit var binding: IntercomDevicesBinding
    lateinit var navController: NavController
    /**
     * Cleared in onDestroyView; clear() rather than dispose() keeps it usable if the view is
     * created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds at most one seek bar subscription: each set() in onResume disposes the previous one,
     * so resuming again does not leave two listeners writing the volume.
     */
    private val seekBarDisposables = SerialDisposable()

    /**
     * Inflated in onCreateView, added to the toolbar in onResume and removed again in onPause; its
     * progress bar shows the audio level and the sending state.
     */
    private lateinit var actionbarView: View

    val viewModel: DevicesViewModel by viewModel()

    private val audioManager: AudioManager by inject()

    private val windowManager: WindowManager by inject()
    /**
     * Non-null only while a banner is shown; showAds creates it at most once, and removeAdView
     * destroys it and resets it to null.
     */
    private var adView: AdView? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        d { "onCreateView" }

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.intercom_devices_fragment, container, false
        )

        // Lets LiveData values bound in the layout update with the view's lifecycle rather than
        // the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setButtonVisibility(viewModel.voiceDetectionVisibility)
        binding.setOverlayVisibility(viewModel.pttVolumeVisibility)

        navController = NavHostFragment.findNavController(this)

        binding.speedDial.inflate(R.menu.fab_menu)

        (activity as IStartActivity).onRetry()
        d { "setupDeviceList" }
        val sectionedAdapter = SectionedRecyclerViewAdapter()

        binding.userList.apply { layoutManager = null }
        binding.userList.layoutManager = LinearLayoutManager(activity)
        // Each device stream feeds the same adapter under its own section key; the key must be one
        // of the sectionIcons keys, because updateSection looks it up with !!.
        viewModel.wifiDevices.toLiveData().observe(viewLifecycleOwner, Observer { list -> updateSection(this, list, sectionedAdapter, "wifi") })
        viewModel.bluetoothDevices.toLiveData().observe(viewLifecycleOwner, Observer { list ->
            updateSection(this, list, sectionedAdapter, "bluetooth") })
        viewModel.nearbyDevices.toLiveData().observe(viewLifecycleOwner, Observer { list -> updateSection(this, list, sectionedAdapter, "nearby") })
        viewModel.forwardedDevices.toLiveData().observe(viewLifecycleOwner, Observer { list -> updateSection(this, list, sectionedAdapter, "forward") })
        binding.userList.adapter = sectionedAdapter
        binding.actionButton.setOnTouchListener(
            FragmentTouchListener(
                this
            )
        )
        binding.speedDial.setOnActionSelectedListener(SpeedDialListener(this))
        actionbarView = inflater.inflate(R.layout.actionbar, null)
        // LATEST keeps only the newest flag when emissions outrun the observer, so showAds acts on
        // the current value.
        viewModel.showAds.toLiveData(BackpressureStrategy.LATEST).observe(viewLifecycleOwner, Observer { show ->
            showAds(show) })

        return binding.root
    }

    override fun onDestroyView() {
        d { "onDestroyView" }
        super.onDestroyView()
        // Subscriptions end with the view, since the fragment instance can outlive its view on the
        // back stack.
        disposables.clear()
        seekBarDisposables.set(null)
        // Disposes every section's click subscriptions; the map is shared, so this also ends them
        // for any other instance of this fragment.
        sectionIcons.values.forEach { it.second.clear() }
        if (adView != null) {
            removeAdView()
        }
    }

    override fun onResume() {
        d { "onResume" }
        super.onResume()
        // The lookup may return null, in which case the action bar view is not added to any
        // toolbar.
        val toolbar: Toolbar? = requireActivity().findViewById(R.id.toolbar)
        val progressBar = actionbarView.findViewById<ProgressBar>(R.id.progressBar)
        // ProgressObserver casts each value to Int and SendingObserver casts to Boolean, so these
        // streams must emit those types.
        viewModel.audioLevel.toLiveData().observe(
            viewLifecycleOwner,
            ProgressObserver(progressBar)
        )
        viewModel.sendingAudio.toLiveData().observe(
            viewLifecycleOwner,
            SendingObserver(progressBar)
        )
        toolbar?.addView(actionbarView)

        val seekBar = binding.seekBar
        // The stream type is read once per resume from the current playback mode, and the seek bar
        // keeps that stream until the next resume.
        val playbackMode = viewModel.playbackMode.value
        val streamType = playbackMode.streamType
        // getStreamMinVolume exists only from API 28, so older versions use 0; seekBar.min needs
        // API 26, and below that the bar keeps its default minimum of 0.
        val volumeLowerBound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            audioManager.getStreamMinVolume(streamType)
        } else 0
        val volumeUpperBound = audioManager.getStreamMaxVolume(streamType)
        val currentVolume = audioManager.getStreamVolume(streamType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.min = volumeLowerBound
        }
        // Example: a stream with maximum 15 and current volume 7 gives a bar from the stream
        // minimum to 15, showing 7.
        seekBar.max = volumeUpperBound
        seekBar.progress = currentVolume
        // Moving the seek bar sets the playback stream volume
        seekBarDisposables.set(seekBar.changeEvents().subscribeBy { seekBarChangeEvent ->
                val progress = seekBarChangeEvent.view().progress
                d { "Volume progress: $progress" }
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(streamType, progress, 0)
            })
    }

    override fun onPause() {
        d { "onPause" }
        super.onPause()
        val toolbar: Toolbar? = requireActivity().findViewById(R.id.toolbar)
        // Removes by id, so the view added in onResume must carry R.id.actionbarLayout for this to
        // detach it.
        toolbar?.removeView(toolbar.findViewById(R.id.actionbarLayout))
    }

    /**
     * Pauses and destroys the banner, empties the placeholder and clears the reference, so the
     * next showAds(true) builds a new one; does nothing when no banner exists.
     */
    private fun removeAdView() {
        adView?.let {
            it.pause()
            it.destroy()
            binding.adViewPlaceholder.removeAllViews()
            adView = null
        }
    }

    /**
     * Runs for each emission of viewModel.showAds: true builds and loads a banner only if none
     * exists yet, false tears down any existing banner.
     */
    private fun showAds(show: Boolean) {
        d { "showAds: $show, $this" }
        if (show) {
            if (adView == null) {
                d { "Creating adView" }
                adView = AdView(requireActivity()).also { adView ->
                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)
                    val density = outMetrics.density
                    // Banner width in dp is the full screen width
                    val adWidth = (outMetrics.widthPixels / density).toInt()
                    // Example: 1080 px at density 2.75 gives 392.7, which toInt truncates to 392;
                    // that width is used for an anchored adaptive banner in the current
                    // orientation.
                    val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
                    adView.adSize = adSize
                    adView.adUnitId = getString(R.string.ad_unit_id)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    // Added inside the also block, so the placeholder only gains a view when a new
                    // AdView is made.
                    binding.adViewPlaceholder.addView(adView)
                }
            }
        } else {
            removeAdView()
        }
    }


    /**
     * Helpers here receive the fragment as a parameter; sectionIcons, being in the companion, is
     * one map shared by all instances.
     */
    companion object {
        /**
         * Down publishes START only when record permission is GRANTED, otherwise a permission
         * request event; up or cancel publishes STOP. Always returns false, reporting the event as
         * not consumed.
         */
        fun onRecordTouch(fragment: IntercomDevicesFragment, motionEvent: MotionEvent): Boolean {

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    d {
                        "Down!!"
                    }
                    if (fragment.viewModel.recordPermission.value == PermissionState.GRANTED) {
                        fragment.viewModel.appBus.publisher.onNext(EventAudioRecording.START)
                    } else {
                        fragment.viewModel.appBus.publisher.onNext(EventRecordPermissionNeeded())
                    }
                }
                // STOP is always published on release or cancel, even when the press published a
                // permission request instead of START.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    d {
                        "UP!!"
                    }
                    fragment.viewModel.appBus.publisher.onNext(EventAudioRecording.STOP)
                }
            }
            return false
        }

        /**
         * Opens the Settings app's tethering screen by explicit class name; if no activity
         * matches, falls back to the general settings screen.
         */
        fun openTetheringSettings(fragment: IntercomDevicesFragment) {
            try {
                val intent = Intent()
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.TetherSettings"
                )
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.d("Can't open wifi tethering!!")
                val intent = Intent(Settings.ACTION_SETTINGS)
                fragment.startActivity(intent)
            }
        }

        /**
         * The stream must emit non-null Int values, since the cast fails on anything else; each
         * value becomes the bar's level.
         */
        class ProgressObserver<T>(private val bar: ProgressBar) : Observer<T> {
            override fun onChanged(t: T?) {
                val value = t as Int
                bar.value = value
            }
        }

        /**
         * The stream must emit non-null Boolean values, since the cast fails on anything else;
         * each value sets the bar's sending flag.
         */
        class SendingObserver<T>(private val bar: ProgressBar) : Observer<T> {
            override fun onChanged(t: T?) {
                val value = t as Boolean
                bar.sending = value
            }
        }

        // Icon and click subscriptions of each device section
        val sectionIcons = mapOf(
            "wifi" to Pair(R.drawable.wifi, CompositeDisposable()),
            "bluetooth" to Pair(
                R.drawable.device_bluetooth,
                CompositeDisposable()
            ),
            "nearby" to Pair(
                R.drawable.device_nearby,
                CompositeDisposable()
            ),
            "forward" to Pair(
                R.drawable.device_forwarded,
                CompositeDisposable()
            )
        )

        /**
         * i selects the action: 0 opens tethering settings, 1 shows the bluetooth popup menu
         * anchored to the ad placeholder, and any other value does nothing. The clicked item
         * passed to invoke is ignored.
         */
        private class ClickConsumer(private val i: Int, private val fragment: IntercomDevicesFragment) :
            (Any?) -> Unit {
            override fun invoke(view: Any?) {
                when (i) {
                    0 -> openTetheringSettings(fragment)
                    1 -> fragment.run {
                        val popup = PopupMenu(requireContext(), binding.adViewPlaceholder)
                        popup.gravity = Gravity.TOP or Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        popup.menuInflater.inflate(R.menu.bluetooth_popup_menu, popup.menu)
                        // Each handled item returns true to mark the click consumed; unknown ids
                        // return false.
                        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                            return@OnMenuItemClickListener when (item.itemId) {
                                R.id.open_bluetooth_manager -> {
                                    // The Bluetooth manager entry opens the same tethering screen
                                    // as action 0.
                                    openTetheringSettings(this@ClickConsumer.fragment)
                                    true
                                }
                                R.id.export_bluetooth_settings -> {
                                    this.viewModel.exportBluetoothDevices()
                                    true
                                }
                                R.id.import_bluetooth_settings -> {
                                    this.viewModel.importBluetoothDevices(requireContext())
                                    true
                                }
                                R.id.update_label -> {
                                    this.viewModel.updateBluetoothDevicesLabels(requireContext())
                                    true
                                }
                                else -> false
                            }
                        })

                        popup.show()
                    }
                }
            }
        }

        /**
         * Runs on every emission of a section's list. A non-empty list creates the section on
         * first use and subscribes its clicks, then replaces its devices and dispatches a DiffUtil
         * diff; an empty list disposes the section's subscriptions and removes it. Afterwards the
         * empty warning is shown when no section remains.
         */
        fun updateSection(fragment: IntercomDevicesFragment, list: List<DeviceListItem>, sectionedAdapter: SectionedRecyclerViewAdapter,
                          section: String) {
            d {
                "sectionListUpdated: $section, ${list.size}"
            }
            d {
                "sectionListUpdated: ${sectionedAdapter.getSectionCount()}"
            }

            if (list.isNotEmpty()) {
                val existingSection = sectionedAdapter.getSection(section)
                if (existingSection == null) {
                    // !! requires section to be a sectionIcons key; any other name throws here.
                    val (deviceIcon, disposable) = sectionIcons[section]!!
                    val listener = DeviceSectionAdapter(deviceIcon)

                    // This check matches every sectionIcons key, so every section's ring clicks
                    // open tethering settings.
                    if (section == "wifi" || section == "bluetooth" || section == "nearby" || section == "forward") {
                        disposable.addAll(
                            listener.ringClicks.subscribeBy(
                                onNext = ClickConsumer(
                                    0,
                                    fragment
                                )
                            )
                        )
                    }
                    // Only the bluetooth section handles item clicks, filtered to
                    // BluetoothListDevice, and long clicks, which open the popup menu.
                    if (section == "bluetooth") {
                        disposable.addAll(
                            listener.itemClicks.ofType(DeviceListItem.BluetoothListDevice::class.java)
                                .subscribeBy(onNext = DeviceClickHandler(fragment)),
                            listener.itemLongClicks.subscribeBy(onNext = ClickConsumer(1, fragment))
                        )
                    }

                    // Wifi goes first; bluetooth goes before an existing forward section
                    val sectionPosition: Int = when (section) {
                        "wifi" -> 0
                        "bluetooth" -> if (sectionedAdapter.getSection("forward") == null) sectionedAdapter.getSectionCount() else sectionedAdapter.getSectionCount() - 1
                        else -> sectionedAdapter.getSectionCount()
                    }
                    // Example: with wifi, nearby and forward present (count 3), bluetooth goes to
                    // position 2, before forward; nearby or forward arriving later are appended at
                    // the end.
                    sectionedAdapter.addSection(sectionPosition, section, listener)
                    val newSection = sectionedAdapter.getAdapterForSection(listener)
                    // Announces one inserted row at the new section's adapter position; the
                    // section's devices are announced by the diff below.
                    sectionedAdapter.notifyItemRangeInserted(newSection.getSectionPosition(), 1)
                }
                d {
                    "updateSection: $list"
                }
                sectionedAdapter.getSection(section)?.let { deviceSection ->
                    if (deviceSection is DeviceSectionAdapter) {
                        // Copied before clear() so the diff compares the previous contents with
                        // list; without the copy both sides would be the same, already replaced
                        // list.
                        val oldDevices = deviceSection.devices.toList()
                        deviceSection.devices.clear()
                        deviceSection.devices.addAll(list)
                        // The callback shifts the diff's positions by the section's place in the
                        // whole adapter.
                        val updateCallback = SectionAdapterListUpdateCallback(sectionedAdapter.getAdapterForSection(deviceSection))
                        val result =
                            DiffUtil.calculateDiff(DeviceDiffCallback(oldDevices, list))
                        result.dispatchUpdatesTo(updateCallback)
                    }
                }
            } else {
                val sectionHolder = sectionIcons[section]!!.second
                // clear() disposes this section's ring and click subscriptions but keeps the
                // CompositeDisposable usable, so the section can subscribe again once its list is
                // non-empty. These holders live in the companion object, so all fragment instances
                // share them; onDestroyView clears them all.
                sectionHolder.clear()
                sectionedAdapter.getSection(section)?.let { removedSection ->
                    val sectionSize = removedSection.getSectionItemsTotal()
                    val sectionPosition = sectionedAdapter.getAdapterForSection(removedSection).getSectionPosition()

                    sectionedAdapter.removeSection(removedSection)
                    // Items are reported removed only for a LOADED section; other states are just
                    // logged.
                    if (removedSection.state == Section.State.LOADED) {
                        sectionedAdapter.notifyItemRangeRemoved(sectionPosition, sectionSize)
                    } else {
                        d { "removeSection: section not in loaded" }
                    }
                }
            }
            fragment.binding.apply {
                val emptyWarning = emptyView
                val actualList = userList
                // The empty warning replaces the list when sectionedAdapter.getSectionCount() is 0.
                // INVISIBLE keeps the list's layout size, unlike GONE.
                if (sectionedAdapter.getSectionCount() == 0) {
                    actualList.visibility = View.INVISIBLE
                    emptyWarning.visibility = View.VISIBLE
                } else {
                    actualList.visibility = View.VISIBLE
                    emptyWarning.visibility = View.INVISIBLE
                }
            }
        }
    }

}
