// Stand-in for Kotpref's gson-support module (com.chibatching.kotpref:gson-support, not served): a
// preference stored as Gson JSON under a string-resource key, read and written with Kotpref.gson.
package com.chibatching.kotpref.gsonpref

import android.content.SharedPreferences
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.pref.AbstractPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.KProperty

private var kotprefGson: Gson? = null

/**
 * The Gson that every gsonPref uses; set it once at the app's start, after Kotpref.init.
 */
var Kotpref.gson: Gson?
    get() = kotprefGson
    set(value) {
        kotprefGson = value
    }

inline fun <reified T : Any> KotprefModel.gsonPref(default: T, key: Int): AbstractPref<T> =
    GsonPref(object : TypeToken<T>() {}.type, default, context.getString(key))

class GsonPref<T : Any>(
    private val type: Type,
    private val default: T,
    override val key: String?
) : AbstractPref<T>() {
    private fun gson(): Gson = Kotpref.gson ?: throw IllegalStateException("Kotpref.gson is not set")

    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): T {
        val json = preference.getString(preferenceKey, null) ?: return default
        return gson().fromJson<T>(json, type) ?: default
    }

    override fun setToPreference(property: KProperty<*>, value: T, preference: SharedPreferences) {
        preference.edit().putString(preferenceKey, gson().toJson(value, type)).apply()
    }

    override fun setToEditor(property: KProperty<*>, value: T, editor: SharedPreferences.Editor) {
        editor.putString(preferenceKey, gson().toJson(value, type))
    }
}
