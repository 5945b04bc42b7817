/*
 * Drives the screen that detects a push-to-talk button. The view model emits commands, and this
 * fragment turns them into a Bluetooth snackbar, a system enable-Bluetooth request or a
 * fine-location permission request. User clicks are fed back as transitions of the view model's
 * state machine. Command handling is subscribed in onCreateView and kept until onDestroy, while
 * the button-click subscription is added in each onResume and cleared in onPause. The companion
 * helpers take the fragment as an argument so that listener and binder objects built around it can
 * call back into the screen.
 */
package com.dalvira.intercom.ui.ptt

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.layouts.PttButtonDetectorBinding
import app.ptt.detector.DetectorBinder
import app.ptt.detector.DetectorClickListener
import app.ptt.detector.DetectorDismissListener
import app.ptt.detector.PermissionDeniedClickListener
import app.ptt.detector.PttDetectorViewModel
import app.ptt.detector.PttDetectorViewModel.ButtonCommand
import app.ptt.detector.PttDetectorViewModel.DetectorState
import com.torreren.R
import com.github.ajalt.timberkt.d
import com.google.android.material.snackbar.Snackbar
import com.dalvira.intercom.model.PermissionState
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.sembozdemir.permissionskt.askPermissions

class PttButtonDetectorFragment : Fragment() {

    private val viewModel: PttDetectorViewModel by viewModel()

    /**
     * Set in onCreateView; showEnableBluetoothPrompt uses its root as the snackbar anchor, so
     * prompts need the view to exist.
     */
    internal lateinit var binding: PttButtonDetectorBinding

    /**
     * Holds subscriptions kept from onCreateView until onDestroy, where the composite is disposed.
     */
    private val lifecycleDisposables = CompositeDisposable()
    /**
     * Holds subscriptions for the resumed period; onPause clears it rather than disposing it, so
     * each onResume can add a fresh one.
     */
    private val resumeDisposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.ptt_button_device_detector_fragment, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.stateModel = viewModel
        findNavController()

        // Each command opens the one prompt that it names.
        lifecycleDisposables.addAll(
                viewModel.commands.relay.subscribeBy {
                    // Used as a statement, so the when does not have to cover every ButtonCommand
                    // subtype.
                    when(it) {
                        is ButtonCommand.ShowEnableBluetoothPrompt -> {
                            showEnableBluetoothPrompt(this)
                        }
                        is ButtonCommand.RequestEnableBluetooth -> {
                            requestEnableBluetooth(this)
                        }
                        is ButtonCommand.RequestFineLocationPermission -> {
                            requestFineLocationPermission(this)
                        }
                    }
                }
        )

        return binding.root
    }


    override fun onResume() {
        super.onResume()
        d { "onResume" }

        // Any location state other than NOT_GRANTED counts as usable here. With Bluetooth also on,
        // the detect button is hidden and the machine goes to idle; otherwise the button is shown.
        // postValue applies the visibility on the main thread after this method returns.
        if (viewModel.locationPermission.value != PermissionState.NOT_GRANTED && viewModel.isBluetoothEnabled()) {
            viewModel.detectButtonVisible.postValue(View.INVISIBLE)
            viewModel.stateMachine.transition(DetectorState.StateIdle)
        }
        else {
            viewModel.detectButtonVisible.postValue(View.VISIBLE)
        }


        // START DETECTOR
        resumeDisposables.addAll(
                binding.pttButton
                        .clicks()
                        .subscribeBy { viewModel.stateMachine.transition(DetectorState.StateDetecting) }
        )
    }

    override fun onPause() {
        super.onPause()
        d { "onPause" }
        // Drops the click subscription while paused; the composite stays usable for the next
        // onResume.
        resumeDisposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        d { "onDestroy" }
        // After dispose, the composite disposes anything added to it at once.
        lifecycleDisposables.dispose()
    }

    companion object {
        /**
         * Lets code outside the class reach the fragment's private view model.
         */
        fun viewModelOf(fragment: PttButtonDetectorFragment): PttDetectorViewModel {
            return fragment.viewModel
        }

        fun requestFineLocationPermission(fragment: PttButtonDetectorFragment) {
            d { "askForAccessFineLocationPermission" }
            // DetectorBinder built around the fragment is passed as the block that handles the
            // permission outcome.
            fragment.requireActivity().askPermissions(Manifest.permission.ACCESS_FINE_LOCATION, block = DetectorBinder(fragment))
        }

        fun showEnableBluetoothPrompt(fragment: PttButtonDetectorFragment) {
            d { "askForEnableBluetooth" }
            // The long snackbar sits on the fragment's root view; its action is handled by
            // DetectorClickListener, which gets the fragment.
            val bar = Snackbar.make(fragment.binding.root, R.string.bluetooth_ptt_fragment_detector_ask_enable_bluetooth, Snackbar.LENGTH_LONG)
            bar.setAction(R.string.bluetooth_ptt_fragment_detector_enable_bluetooth, DetectorClickListener(fragment))
            bar.show()
        }

        fun requestEnableBluetooth(fragment: PttButtonDetectorFragment) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // Starts the system prompt to turn Bluetooth on; the result comes back under request
            // code 1.
            fragment.startActivityForResult(enableBtIntent, 1)
        }

        fun showLocationPermissionDeniedDialog(fragment: PttButtonDetectorFragment) {
            // Both buttons use PermissionDeniedClickListener, told apart by its first argument: 0
            // for the app-info button and 1 for cancel. Every way of dismissing the dialog reaches
            // DetectorDismissListener.
            AlertDialog
                    .Builder(fragment.requireActivity())
                    .setTitle(R.string.bluetooth_ptt_fragment_detector_access_fine_location_permission_denied_title)
                    .setMessage(R.string.bluetooth_ptt_fragment_detector_access_fine_location_permission_denied_message)
                    .setPositiveButton(R.string.bluetooth_ptt_fragment_detector_access_fine_location_permission_denied_show_app_info,
                            PermissionDeniedClickListener(0, fragment))
                    .setNegativeButton(R.string.bluetooth_ptt_fragment_detector_permission_denied_cancel,
                            PermissionDeniedClickListener(1, fragment))
                    .setOnDismissListener(DetectorDismissListener(fragment))
                    .show()
        }

    }
}
