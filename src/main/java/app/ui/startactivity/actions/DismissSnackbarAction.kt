/*
 * Dismisses the snackbar it holds when invoked and ignores the Long argument.
 */
package app.ui.startactivity.actions

import com.google.android.material.snackbar.Snackbar

class DismissSnackbarAction(private val snackbar : Snackbar) : (Long) -> Unit {

  override fun invoke(x: Long) =
      snackbar.dismiss()
}
