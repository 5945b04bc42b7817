/*
 * Logs a debug line when recording is denied and never reads the denied list.
 */
package app.ui.startactivity.actions

import timber.log.Timber

object LogRecordDeniedAction : (List<String>) -> Unit {

  override fun invoke(deniedPermissions : List<String>) {
    if (Timber.treeCount() > 0) {
      Timber.d("Recording permission denied!")
    }
  }
}
