/*
 * When invoked, shows the start activity's record permission denied dialog and ignores which
 * permissions were denied.
 */
package app.ui.startactivity.actions

import com.dalvira.intercom.ui.startactivity.StartActivity

class ShowRecordDeniedDialogAction(private val activityHolder : StartActivity) : (List<String>) -> Unit {

  override fun invoke(deniedPermissions: List<String>) {
    activityHolder.showRecordPermissionDeniedDialog()
  }
}
