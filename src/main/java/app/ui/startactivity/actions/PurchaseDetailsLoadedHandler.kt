/*
 * Logs the loaded billing SKU details and keeps the first entry whose SKU is donate1 in the start
 * activity's removeAdsSkuDetails.
 */
package app.ui.startactivity.actions

import com.android.billingclient.api.SkuDetails
import com.dalvira.intercom.ui.startactivity.StartActivity
import timber.log.Timber

class PurchaseDetailsLoadedHandler(private val activity: StartActivity) : (List<SkuDetails>) -> Unit {

  override fun invoke(details: List<SkuDetails>) {
    activity.run {
      // The treeCount check skips building the log string when no Timber tree is planted.
      if (Timber.treeCount() > 0) {
        Timber.d(null as Throwable?, "Billing, purchase details loaded: $details")
      }
      val removeAdsDetails = details.find { detail ->
        val sku = detail.sku
        sku == "donate1"
      }
      // If the list is empty or has no donate1 entry, the removeAdsSkuDetails stored earlier stays
      // unchanged.
      if (removeAdsDetails != null) {
        if (Timber.treeCount() > 0) {
          Timber.d(null as Throwable?, "Billing, remove ads found in the list: $removeAdsDetails")
        }
        removeAdsSkuDetails = removeAdsDetails
      }
    }
  }

}
