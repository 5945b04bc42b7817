/*
 * Dismisses whichever dialog was clicked and ignores which button was pressed.
 */
package app.ui.startactivity.actions

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {

  override fun onClick(di: DialogInterface, i: Int) =
      di.dismiss()
}
