/*
 * When invoked, sets the start activity view model's record permission to GRANTED; it takes no
 * arguments.
 */
package app.ui.startactivity.actions

import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.ui.startactivity.StartActivity

class GrantPermissionAction(private val activityHolder : StartActivity) : () -> Unit {

  override fun invoke() {
    activityHolder.viewModel.recordPermission.value = PermissionState.GRANTED
  }
}
