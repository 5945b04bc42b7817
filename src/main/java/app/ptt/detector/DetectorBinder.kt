package app.ptt.detector

import com.dalvira.intercom.ui.ptt.PttButtonDetectorFragment
import com.sembozdemir.permissionskt.PermissionRequest

/**
 * A [Function1] that sets up the permission callbacks of a [PttButtonDetectorFragment].
 *
 * @property fragment the [PttButtonDetectorFragment] to use.
 */
internal class DetectorBinder(val fragment: PttButtonDetectorFragment) : (PermissionRequest) -> Unit
{
    /**
     * Sets the callbacks on the builder.
     */
    override fun invoke(builder: PermissionRequest)
    {
        builder.onGranted(PermissionGrantedAction(this))
        // Both callbacks use DetectorLambda and differ only by the integer; swapping 0 and 1 swaps
        // which slot gets which.
        builder.onDenied(DetectorLambda(0, this))
        builder.onShowRationale(ShowRationaleSnackbar(this))
        builder.onNeverAskAgain(DetectorLambda(1, this))
    }
}
