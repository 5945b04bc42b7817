/*
 * Logs an error, with its throwable, when the purchases list fails to load.
 */
package app.ui.startactivity.actions

import timber.log.Timber

object PurchasesLoadErrorHandler : (Throwable) -> Unit {

  override fun invoke(error: Throwable) {
    if (Timber.treeCount() > 0) {
      Timber.e(error, "Billing, error loading purchases list")
    }
  }

}
