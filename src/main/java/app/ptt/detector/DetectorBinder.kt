package app.ptt.detector

import DetectorLambda
import com.dalvira.intercom.ui.ptt.PttButtonDetectorFragment

/**
 * A [Function1] that sets up the permission callbacks of a [PttButtonDetectorFragment].
 *
 * @property fragment the [PttButtonDetectorFragment] to use.
 */
internal class DetectorBinder(val fragment: PttButtonDetectorFragment) : (a.b.a.a_2) -> Unit
{
    /**
     * Sets the callbacks on the builder.
     */
    override fun invoke(builder: a.b.a.a_2)
    {
        builder.a_6 = PermissionGrantedAction(this)
        // Both callbacks use DetectorLambda and differ only by the integer; swapping 0 and 1 swaps
        // which slot gets which.
        builder.b_3 = DetectorLambda(0, this)
        builder.c_3 = ShowRationaleSnackbar(this)
        builder.d = DetectorLambda(1, this)
    }
}
