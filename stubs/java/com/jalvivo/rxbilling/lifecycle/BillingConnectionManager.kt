// Stand-in for RxBilling's BillingConnectionManager (not served; no store here): holds the billing
// connection open from ON_START to ON_STOP (called through the generated
// BillingConnectionManager_LifecycleAdapter in src/main).
package com.jalvivo.rxbilling.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.jalvivo.rxbilling.connection.Connectable
import io.reactivex.disposables.Disposable

class BillingConnectionManager<T>(private val connectable: Connectable<T>) : LifecycleObserver {
    private var disposable: Disposable? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun connect() {
        disposable?.dispose()
        disposable = connectable.connect().subscribe({}, {})
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disconnect() {
        disposable?.dispose()
        disposable = null
    }
}
