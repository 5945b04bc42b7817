/*
 * Preference screen whose values live in a named preference file. onCreatePreferences loads the
 * tree from XML. onViewCreated then sets navController and enables or disables items from the view
 * model's streams and the battery-optimization state. onPreferenceTreeClick routes each tap by key
 * to the system battery dialog, a mail chooser or a navigation action. The navigation taps rely on
 * navController, so they only work once onViewCreated has run.
 */
package com.dalvira.intercom.ui.settings

import app.viewmodel.RecordSourceViewModel
import com.dalvira.intercom.util.observable.toLiveData
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.torreren.R
import com.dalvira.intercom.model.RecordSource
import com.dalvira.intercom.ui.startactivity.StartActivity
import io.reactivex.BackpressureStrategy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SettingsFragment : PreferenceFragmentCompat() {
    private val settingsViewModel : RecordSourceViewModel by viewModel()
    private val powerManager : PowerManager by inject()
    lateinit var navController:NavController

    /**
     * Each resume calls lockDrawer on the host activity; the cast requires the fragment to be
     * hosted by StartActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as StartActivity).lockDrawer()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // the model's preference file (IntercomPreferences), so that a change reaches the model
        preferenceManager.sharedPreferencesName = getString(R.string.preference_file_name)
        // Must run after the file name is set, or the tree would read and write the default
        // preference file instead of the model's.
        setPreferencesFromResource(R.xml.intercom_preferences, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = NavHostFragment.findNavController(this)

        settingsViewModel.run {
            // The audio mode list is disabled while a Bluetooth headset is active; LATEST keeps
            // only the newest value if the observer falls behind.
            bluetoothHeadsetActivated.toLiveData(BackpressureStrategy.LATEST).observe(viewLifecycleOwner, Observer {
                (findPreference(getString(R.string.preference_audio_mode_key)) as ListPreference?)
                    ?.isEnabled = !it
            })

            // The use_aec switch is enabled only when the source is VOICE_RECOGNITION; every other
            // RecordSource disables it.
            recordSource.toLiveData(BackpressureStrategy.LATEST).observe(viewLifecycleOwner, Observer {
                (findPreference(getString(R.string.preference_use_aec_key)) as SwitchPreference?)
                    ?.isEnabled = when(it) {
                    RecordSource.VOICE_RECOGNITION -> true
                    else -> false
                }
            })
        }

        // Battery optimizations only exist from API 23 on
        var batteryOptimizationActive = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // True when the app is already exempt, which disables the item since there is nothing
            // left to request. Below API 23 the flag stays false, so the item is disabled there
            // too.
            val ignoringBatteryOptimizations =
                powerManager.isIgnoringBatteryOptimizations("com.torreren")
            // Skips building the log string when no tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.d("Battery optimized: $ignoringBatteryOptimizations")
            }
            batteryOptimizationActive = !ignoringBatteryOptimizations
        }

        // A key missing from the XML yields null, and the assignment is then skipped.
        findPreference<Preference>(getString(R.string.preference_ignore_battery_optimizations_key))
            ?.isEnabled = batteryOptimizationActive
    }

    @SuppressLint("BatteryLife")
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // A null preference gives a null key, which matches no branch; keys are compared with the
        // resource strings by equality.
        when (preference?.key) {
            getString(R.string.preference_ignore_battery_optimizations_key) -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("Battery.....")
                }
                // On releases below API 23 the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The package in the URI is hard-coded and names the package whose exemption
                    // the system dialog asks about.
                    intent.data = Uri.parse("package:com.torreren")
                    startActivity(intent)
                }
            }
            getString(R.string.preference_beta_feedback_key) -> {
                val i = Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support.example"))
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        "About Intercom for Android 2.2.10"
                    )
                    putExtra(Intent.EXTRA_TEXT, "Hi there,\n\n")
                }
                // If no activity can handle the chooser, the exception is swallowed and the tap
                // has no visible effect.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."))
                } catch (ex: ActivityNotFoundException) {
                }
            }
            getString(R.string.preference_beta_translate_key) -> {
                val i = Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support.example"))
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Help translate Intercom for Android 2.2.10"
                    )
                    putExtra(Intent.EXTRA_TEXT, "Hi there,\n\n I would like to help translating the app to...")
                }
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."))
                } catch (ex: ActivityNotFoundException) {
                }
            }
            getString(R.string.preference_ptt_manager) -> {
                // navController is set in onViewCreated, which has already run by the time a tap
                // can arrive.
                navController.navigate(R.id.action_settingsFragment_to_pushToTalkManager)
            }
            getString(R.string.preference_contributors_key) -> {
                navController.navigate(R.id.action_settingsFragment_to_contributorsFragment)
            }
            getString(R.string.preference_licenses_key) -> {
                navController.navigate(R.id.action_settingsFragment_to_licensesFragment)
            }
        }
        // The base class result is returned for every key, including the ones handled above.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDetach() {
        super.onDetach()
    }

}
