/*
 * Logs a failure to load purchase details, with its throwable, when a Timber tree is planted.
 */
package app.ui.startactivity.actions

import timber.log.Timber

object PurchaseDetailsErrorHandler : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    if (Timber.treeCount() > 0) {
      Timber.e(error, "Billing, error loading purchase details")
    }
  }
}
