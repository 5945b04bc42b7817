package app.ptt.detector

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.dalvira.intercom.ui.ptt.PttButtonDetectorFragment
import com.github.ajalt.timberkt.d

/**
 * The permission callbacks that DetectorBinder sets besides granted and rationale: 0 for a refused
 * location permission, 1 for one refused for good, which only the app info can grant now.
 */
internal class DetectorLambda(private val index: Int, private val binder: DetectorBinder) : (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        when (index) {
            0 -> d { "Permissions denied: $permissions" }
            1 -> PttButtonDetectorFragment.showLocationPermissionDeniedDialog(binder.fragment)
        }
    }
}

/**
 * The buttons of the "location permission denied" dialog: 0 opens the app info, 1 cancels.
 */
internal class PermissionDeniedClickListener(
    private val index: Int,
    private val fragment: PttButtonDetectorFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (index) {
            0 -> fragment.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", fragment.requireContext().packageName, null))
            )
            1 -> dialog.cancel()
        }
    }
}

internal class DetectorDismissListener(private val fragment: PttButtonDetectorFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        d { "Permission dialog of $fragment dismissed" }
    }
}
