/*
 * Checks the loaded purchase list for the first donate1 purchase. A purchased entry switches the
 * activity to the ad-free version and is acknowledged if it has not been already. When there is no
 * entry, ads are shown and a SKU details query starts, and its result goes to
 * PurchaseDetailsLoadedHandler or PurchaseDetailsErrorHandler.
 */
package app.ui.startactivity.actions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.dalvira.intercom.ui.startactivity.StartActivity
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class PurchasesLoadedHandler(private val activity : StartActivity) : (List<Purchase>) -> Unit {

  override fun invoke(purchases: List<Purchase>) {
    activity.run {
      if (Timber.treeCount() > 0) {
        Timber.d(null as Throwable?, "Billing, purchases loaded: $purchases")
      }
      val adFreeSkuPurchase = purchases.find { purchase ->
        val sku = purchase.sku
        sku == "donate1"
      }
      if (adFreeSkuPurchase != null) {
        val state = adFreeSkuPurchase.purchaseState
        // A donate1 entry in any state other than PURCHASED ends the handler at once, so it
        // neither unlocks the ad-free version, shows ads nor queries details.
        if (state != Purchase.PurchaseState.PURCHASED) {
          return@run
        }
        if (Timber.treeCount() > 0) {
          Timber.d(null as Throwable?, "Billing, donate1 already bought. It is ad free version!!!")
        }
        adFreeVersionPurchased()
        // Acknowledgement is requested only when the purchase is not yet acknowledged.
        if (!adFreeSkuPurchase.isAcknowledged) {
          acknowledgePurchase(adFreeSkuPurchase.purchaseToken)
        }
      } else {
        if (Timber.treeCount() > 0) {
          Timber.d(null as Throwable?, "Billing, donate1 not bought. It is the ad-based version :(!!")
        }
        showAds(true)
        if (Timber.treeCount() > 0) {
          Timber.d(null as Throwable?, "Billing, loadPurchasesDetails")
        }
        // Queries the details of the single in-app SKU donate1 and stores the subscription through
        // billingDisposables.set.
        billingDisposables.set(rxBilling.getSkuDetails(SkuDetailsParams.newBuilder()
          .setSkusList(listOf("donate1"))
          .setType(BillingClient.SkuType.INAPP)
          .build())
          .subscribeBy(onError = PurchaseDetailsErrorHandler, onSuccess = PurchaseDetailsLoadedHandler(activity)))
      }
    }
  }

}
