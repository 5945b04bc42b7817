/*
 * Logs a debug line when the purchase flow fails; the error itself is neither logged nor rethrown.
 */
package app.ui.startactivity.actions

import io.reactivex.functions.Consumer
import timber.log.Timber

object PurchaseFlowErrorConsumer : Consumer<Throwable> {

  override fun accept(error: Throwable) {
    if (Timber.treeCount() > 0) {
      Timber.d(null as Throwable?, "Billing, purchase flow error")
    }
  }
}
