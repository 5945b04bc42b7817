// Stand-in for Kotpref's enum-support module (com.chibatching.kotpref:enum-support, not served): an
// enum preference stored under its constant's name, with a string-resource key.
package com.chibatching.kotpref.enumpref

import android.content.SharedPreferences
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.pref.AbstractPref
import kotlin.reflect.KProperty

inline fun <reified T : Enum<T>> KotprefModel.enumValuePref(default: T, key: Int): AbstractPref<T> =
    EnumValuePref(T::class.java, default, context.getString(key))

class EnumValuePref<T : Enum<T>>(
    private val enumClass: Class<T>,
    private val default: T,
    override val key: String?
) : AbstractPref<T>() {
    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): T {
        val name = preference.getString(preferenceKey, null) ?: return default
        return enumClass.enumConstants!!.firstOrNull { it.name == name } ?: default
    }

    override fun setToPreference(property: KProperty<*>, value: T, preference: SharedPreferences) {
        // This always saves with apply(), whereas Kotpref's own enum preference commits instead
        // when its commitByDefault flag is set.
        preference.edit().putString(preferenceKey, value.name).apply()
    }

    override fun setToEditor(property: KProperty<*>, value: T, editor: SharedPreferences.Editor) {
        editor.putString(preferenceKey, value.name)
    }
}
