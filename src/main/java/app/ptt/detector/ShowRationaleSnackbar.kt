/*
 * Shows a long snackbar over the fragment's root view that explains the location permission. Its
 * retry action re-runs the pending request.
 */
package app.ptt.detector

import com.torreren.R
import com.google.android.material.snackbar.Snackbar
import com.sembozdemir.permissionskt.PermissionRequest

/**
 * The action to take to show the rationale for location permissions.
 */
internal class ShowRationaleSnackbar(private val binder: DetectorBinder) : (PermissionRequest) -> Unit
{
    /**
     * Runs this action.
     */
    override fun invoke(request: PermissionRequest)
    {
        val snackbar = Snackbar.make(binder.fragment.binding.root,
                                   R.string.bluetooth_ptt_fragment_detector_access_fine_location_permission_rationale,
                                   Snackbar.LENGTH_LONG)
        // The listener holds this same request, so tapping retry asks again.
        snackbar.setAction(R.string.bluetooth_ptt_fragment_detector_permission_retry,
                    RetryClickListener(request))
        snackbar.show()
    }
}
