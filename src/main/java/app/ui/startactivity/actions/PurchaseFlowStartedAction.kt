/*
 * Rx Action that logs a debug line when it runs, if a Timber tree is planted.
 */
package app.ui.startactivity.actions

import io.reactivex.functions.Action
import timber.log.Timber

object PurchaseFlowStartedAction : Action {

  override fun run() {
    if (Timber.treeCount() > 0) {
      Timber.d(null as Throwable?, "Billing, purchase flow started")
    }
  }
}
