package app.ptt.detector

import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.ui.ptt.PttButtonDetectorFragment

/**
 * The action to take when permissions are granted.
 */
internal class PermissionGrantedAction(private val binder: DetectorBinder) : () -> Unit
{
    /**
     * Runs the action.
     */
    override fun invoke()
    {
        // Marks location permission GRANTED in the view model of the binder's fragment.
        PttButtonDetectorFragment.viewModelOf(binder.fragment).locationPermission.value = PermissionState.GRANTED
    }
}
