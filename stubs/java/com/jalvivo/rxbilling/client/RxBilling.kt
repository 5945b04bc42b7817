// Stand-in for RxBilling (betterme RxBilling, relocated to com.jalvivo.rxbilling; not served, and
// no store here): the reactive billing API that StartActivity calls.
package com.jalvivo.rxbilling.client

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface RxBilling {
    fun observeUpdates(): Flowable<PurchasesUpdate>
    fun getPurchases(skuType: String): Single<List<Purchase>>
    fun getSkuDetails(params: SkuDetailsParams): Single<List<SkuDetails>>
    fun acknowledge(params: AcknowledgePurchaseParams): Completable
    fun launchFlow(activity: Activity, params: BillingFlowParams): Completable
}

/** The result of a purchase flow, with the billing response code. */
sealed class PurchasesUpdate(val code: Int, val purchases: List<Purchase>) {
    class Success(code: Int, purchases: List<Purchase>) : PurchasesUpdate(code, purchases)
    class Canceled(code: Int, purchases: List<Purchase>) : PurchasesUpdate(code, purchases)
    class Failed(code: Int, purchases: List<Purchase>) : PurchasesUpdate(code, purchases)

    override fun toString() = "${javaClass.simpleName}(code=$code, purchases=$purchases)"
}
