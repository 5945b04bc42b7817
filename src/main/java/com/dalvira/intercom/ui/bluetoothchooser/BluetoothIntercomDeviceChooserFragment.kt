/*
 * Lists bonded Bluetooth phones and lets the user pick one to add to the view model's intercom
 * devices. onCreateView inflates the binding, resolves navController and observes two LiveData
 * streams: any scanResults value opens the system Bluetooth settings, and any commands value shows
 * an "already on the list" toast. onStart rebuilds the list each time. A tap either posts a
 * DeviceAlreadyAddedEvent, when a Bluetooth device with that MAC is already stored, or stores a
 * new BluetoothIcomDevice keyed by its short id. Both paths then pop the back stack after 200 ms.
 */
package com.dalvira.intercom.ui.bluetoothchooser

import android.bluetooth.BluetoothClass
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.layouts.BluetoothChooserBinding
import app.intercom.bluetoothchooser.BluetoothChooserViewModel
import app.intercom.bluetoothchooser.DeviceAlreadyAddedEvent
import app.intercom.bluetoothchooser.PairedDevicesAdapter
import com.torreren.R
import com.dalvira.intercom.model.device.BluetoothIcomDevice
import com.dalvira.intercom.model.device.IntercomDevice
import com.dalvira.intercom.utils.computeShortId
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * A simple [Fragment] subclass.
 */
class BluetoothIntercomDeviceChooserFragment : Fragment() {

    /**
     * This holds at most one pending pop-back timer, because each tap clears it before adding a
     * new one.
     */
    val disposables = CompositeDisposable()

    private val viewModel: BluetoothChooserViewModel by viewModel()

    private lateinit var binding: BluetoothChooserBinding

    /**
     * This is assigned in onCreateView, which runs before onStart and therefore before any tap can
     * read it.
     */
    internal lateinit var navController: NavController

    override fun onDestroy() {
        super.onDestroy()

        disposables.clear()
    }

    /**
     * The adapter is rebuilt on every start, so phones bonded in system settings show up when the
     * user returns to this screen.
     */
    override fun onStart() {
        super.onStart()

        val listAdapter = SectionedRecyclerViewAdapter()

        // When the adapter is null, the device list is empty and nothing can be tapped.
        val adapterValue = viewModel.bluetoothAdapter

        // Paired devices whose major class is phone
        val devices = (adapterValue?.let { bluetoothAdapter ->
            bluetoothAdapter.bondedDevices
                .filter { it.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.PHONE }
                .toSet()
        } ?: setOf()).toList()

        val pairedDevicesAdapter =
            PairedDevicesAdapter(devices) {
                Timber.d("Selected: ${it.name}")

                val viewModel = this@BluetoothIntercomDeviceChooserFragment.viewModel

                val shortId = computeShortId(it.address.toByteArray())

                Timber.d("Selected Bluetooth device: ${it.name}, ${it.address}, $shortId")

                val address = it.address

                // first() throws NoSuchElementException when no stored Bluetooth device has this
                // MAC; the catch turns that case into null, meaning the device is new.
                val device = try {
                    viewModel.devices.values
                        .filter { it.type == IntercomDevice.Type.BLUETOOTH }
                        .map { it as BluetoothIcomDevice }
                        .first { it.mac == address }
                } catch (e: NoSuchElementException) { null }

                if (device != null) {

                    // The commands observer set up in onCreateView turns this event into a toast.
                    viewModel.commands.postValue(DeviceAlreadyAddedEvent())
                } else {
                    val device = BluetoothIcomDevice(
                        0,
                        it.address,
                        shortId,
                        it.name,
                        it.address
                    )

                    // The map is keyed by short id, so a new device whose short id matches an
                    // existing entry replaces it.
                    viewModel.devices[device.shortId] = device
                }

                // Both branches pop back after 200 ms on the main thread. The timer is held in
                // disposables; a second tap replaces the pending one, and onDestroy clears it.
                disposables.clear()
                disposables.add(
                    Observable
                        .timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = { navController.popBackStack() })
                )
            }

        // Using sectionCount as the tag index on a fresh adapter gives 0, which puts the single
        // section first.
        listAdapter.addSection(listAdapter.sectionCount, "bluetooth", pairedDevicesAdapter)

        binding.bluetoothDeviceList.layoutManager = null
        binding.bluetoothDeviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.bluetoothDeviceList.adapter = listAdapter
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.bluetooth_intercom_device_chooser_fragment,
                container,
                false)

        binding.apply {
            // Setting the lifecycle owner lets the binding follow LiveData in the view model, and
            // it stops following once the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@BluetoothIntercomDeviceChooserFragment.viewModel
        }

        navController = NavHostFragment.findNavController(this)

        // The emitted value is ignored, so each emission opens the system Bluetooth settings
        // screen.
        viewModel.scanResults.observe(viewLifecycleOwner, Observer {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            startActivity(intent)
        })

        viewModel.commands.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(),
                R.string.bluetooth_chooser_bluetooth_already_on_the_list,
                Toast.LENGTH_SHORT).show()
        })

        return binding.root
    }
}
