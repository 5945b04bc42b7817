// Stand-in for RxBilling's connection classes (not served; no store here): the factory of the
// billing connection and the Connectable that BillingConnectionManager opens while started.
package com.jalvivo.rxbilling.connection

import android.content.Context

class BillingClientFactory(val context: Context)

interface Connectable<T> {
    fun connect(): io.reactivex.Flowable<T>
}
