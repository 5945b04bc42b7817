/*
 * Mirrors one Kotpref-delegated preference as an ObservableValue: writes through value go to the
 * preference and are emitted, and SharedPreferences change callbacks for the same key re-sync the
 * cached value when it was changed elsewhere.
 */
package app.prefs

import android.content.SharedPreferences

import com.chibatching.kotpref.KotprefModel

import kotlin.reflect.KMutableProperty0

class PrefProperty (
  val model: KotprefModel,
  val property: KMutableProperty0<Any?>,
  unusedFlag: Boolean,
  defaultValue: Any?,
  notifyOnChange: Boolean
) : ObservableValue<Any?>(defaultValue, notifyOnChange), SharedPreferences.OnSharedPreferenceChangeListener {

  val prefKey = model.getPrefKey(property)
    ?: throw IllegalArgumentException("Failed to get preference key, check property ${property.name} is delegated to Kotpref")

  private var cachedValue: Any? = property.get()

  init {
    model.preferences.registerOnSharedPreferenceChangeListener(this)
    subject.onNext(property.get())
  }

  override var value: Any?
    get() = cachedValue
    set(v) {
      if (!notifyOnChange || v != cachedValue) {
        cachedValue = v
        property.set(v)
        subject.onNext(cachedValue)
      }
    }

  override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
    if (key != prefKey) return
    // Skips writes this object made itself, where cachedValue already equals the stored value, so
    // they are not emitted twice.
    if (value == property.get()) return
    value = property.get() // If this doesn't match, someone must have changed this property outside of this ObservableValue
  }
}
