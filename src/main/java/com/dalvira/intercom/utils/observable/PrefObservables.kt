package com.dalvira.intercom.utils.observable

import app.prefs.ObservableValue
import app.prefs.PrefProperty
import com.chibatching.kotpref.KotprefModel
import kotlin.reflect.KMutableProperty0

/**
 * An ObservableValue backed by a Kotpref property of this model: it starts with the stored value,
 * writes through to the preference, and follows changes made to the preference elsewhere.
 */
@Suppress("UNCHECKED_CAST")
fun <T> KotprefModel.toObservableValue(property: KMutableProperty0<T>, notifyOnChange: Boolean = false): ObservableValue<T> =
    PrefProperty(this, property as KMutableProperty0<Any?>, false, property.get(), notifyOnChange) as ObservableValue<T>
