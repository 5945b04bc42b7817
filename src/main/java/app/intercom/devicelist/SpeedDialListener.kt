/*
 * Routes speed dial action taps: one opens the Bluetooth chooser screen, one opens tethering
 * settings, and one opens the system Wi-Fi settings.
 */
package app.intercom.devicelist

import com.leinardi.android.speeddial.SpeedDialActionItem
import android.content.Intent
import android.provider.Settings
import com.torreren.R
import com.dalvira.intercom.ui.intercom.IntercomDevicesFragment
import com.leinardi.android.speeddial.SpeedDialView

class SpeedDialListener (
    private val fragment : IntercomDevicesFragment
) : SpeedDialView.OnActionSelectedListener {
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        // Handled actions return false, which lets SpeedDialView close the menu; unknown ids
        // return true and keep it open.
        return when (actionItem.id) {
            R.id.action_choose_bluetooth -> {
                // Navigates with no arguments or navigation options.
                fragment.navController.navigate(
                    R.id.action_rabidDogFragment_to_bluetoothChooserFragment,
                    null,
                    null
                )
                false
            }
            R.id.action_create_wifi -> {
                IntercomDevicesFragment.openTetheringSettings(fragment)
                false
            }
            R.id.action_join_wifi -> {
                fragment.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                false
            }
            else -> {
                true
            }
        }
    }
}
