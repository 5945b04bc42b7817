/*
 * Models three kinds of push-to-talk trigger: a raw key code, a media-session button, or a
 * Bluetooth LE characteristic. Each subclass passes a fixed tag of its own name to the base class
 * and exposes a display name and description. Strings come from an Android Context resolved
 * through Koin on first use, so Koin must be started before those texts are read.
 */
package com.dalvira.intercom.model.buttons

import android.content.Context
import com.torreren.R
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent

sealed class PttButton(val type: String) {

    abstract val name: String
    abstract val description: String

    data class KeyCodePttButton(
        val keyCode: Int = -1
    ) : PttButton("KeyCodePttButton"), KoinComponent {
        // Context is looked up lazily in the root scope of the Koin container
        @delegate:Transient
        private val context: Context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }
        /**
         * String.format uses the default locale; the default keyCode -1 gives "Key with code: -1".
         */
        override val name: String get() = String.format("Key with code: %d", keyCode)
        override val description: String get() = context.getString(R.string.button_keycode_switch_description)
    }

    data class MediaSessionPttButton(
        val mediaButtonType: MediaButtonType = MediaButtonType.UNKNOWN,
        val pressType: PressType = PressType.UNKNOWN
    ) : PttButton("MediaSessionPttButton"), KoinComponent {
        // Context is looked up lazily in the root scope of the Koin container
        @delegate:Transient
        private val context: Context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }
        override val name: String get() = context.getString(mediaButtonType.nameResource)
        /**
         * The when is exhaustive over PressType, so adding a constant fails compilation until a
         * branch is added here.
         */
        override val description: String
            get() = when (pressType) {
                PressType.UNKNOWN -> context.getString(R.string.button_unknown_description)
                PressType.PTT -> context.getString(R.string.button_ptt_description)
                PressType.SWITCH -> context.getString(R.string.button_switch_description)
                PressType.FAST_SWITCH -> context.getString(R.string.button_fast_switch_description)
            }
    }

    data class BluetoothLePttButton(
        override val name: String = "unknown",
        val address: String = "none",
        val service: String = "none",
        val characteristic: String = "none"
    ) : PttButton("BluetoothLePttButton"), KoinComponent {
        companion object
        // Context is looked up lazily in the root scope of the Koin container
        @delegate:Transient
        private val context: Context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }
        /**
         * Evaluated once at construction, so the Koin lookup runs then; context must stay declared
         * above this line or its delegate is still null here.
         */
        @Transient
        override val description: String = context.getString(R.string.button_ptt_description)
    }

}
