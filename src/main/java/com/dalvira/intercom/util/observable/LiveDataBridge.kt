package com.dalvira.intercom.util.observable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import app.events.EventBus
import app.prefs.ObservableValue
import io.reactivex.BackpressureStrategy

/**
 * The value as LiveData: the current value first, then every change, while the LiveData has
 * active observers.
 */
fun <T> ObservableValue<T>.asLiveData(strategy: BackpressureStrategy = BackpressureStrategy.LATEST): LiveData<T> =
    subject.toFlowable(strategy).toLiveData()

/**
 * Same as [asLiveData], under the name the fragments call it by; a missing value gives a LiveData
 * that never changes.
 */
fun <T> ObservableValue<T>?.toLiveData(strategy: BackpressureStrategy = BackpressureStrategy.LATEST): LiveData<T> =
    this?.asLiveData(strategy) ?: MutableLiveData()

/**
 * The events of the given type published on the bus while the LiveData has active observers.
 */
fun <T> EventBus.asLiveData(clazz: Class<T>, strategy: BackpressureStrategy): LiveData<T> =
    observe(clazz).toFlowable(strategy).toLiveData()
