// Stand-in for RxBilling's RxBillingImpl (not served; no store here). It answers unpaid, always: no
// purchases are owned, no product details are found, and a purchase flow ends as canceled by the
// user (response code 1) with nothing bought. Acknowledging has nothing to do and completes.
package com.jalvivo.rxbilling.client

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.jalvivo.rxbilling.connection.BillingClientFactory
import com.jalvivo.rxbilling.connection.Connectable
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.PublishProcessor

open class RxBillingImpl(private val billingFactory: BillingClientFactory) : RxBilling, Connectable<BillingClientFactory> {
    private val updates = PublishProcessor.create<PurchasesUpdate>()

    override fun connect(): Flowable<BillingClientFactory> = Flowable.just(billingFactory).concatWith(Flowable.never())

    override fun observeUpdates(): Flowable<PurchasesUpdate> = updates

    override fun getPurchases(skuType: String): Single<List<Purchase>> = Single.just(emptyList())

    override fun getSkuDetails(params: SkuDetailsParams): Single<List<SkuDetails>> = Single.just(emptyList())

    override fun acknowledge(params: AcknowledgePurchaseParams): Completable = Completable.complete()

    override fun launchFlow(activity: Activity, params: BillingFlowParams): Completable =
        Completable.fromAction { updates.onNext(PurchasesUpdate.Canceled(USER_CANCELED, emptyList())) }

    private companion object {
        const val USER_CANCELED = 1
    }
}
