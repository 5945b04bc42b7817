/*
 * Stores the intercom's user settings in a Kotpref preference file whose name comes from a string
 * resource. Each property reads and writes its own key, and where a resource id is passed, that
 * string resource supplies the key. Defaults come from literals, the Defaults object or computed
 * values, and the PTT button list is saved as Gson JSON.
 */
package com.dalvira.intercom.model

import android.bluetooth.BluetoothAdapter
import android.os.Build
import com.torreren.R
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref
import com.chibatching.kotpref.gsonpref.gsonPref
import com.dalvira.intercom.model.buttons.PttButton
import timber.log.Timber
import java.util.UUID

class IntercomPreferences : KotprefModel() {
    override val kotprefName: String = context.getString(R.string.preference_file_name)

    var firstBoot by booleanPref(true)

    /**
     * getDefaultName() runs once each time this object is built; its result is only used while no
     * name is stored.
     */
    var name by stringPref(getDefaultName(), R.string.preference_device_name_key)
    /**
     * A fresh UUID is made on every construction, but it only becomes the id while none is stored
     * yet.
     */
    var installationId by stringPref(UUID.randomUUID().toString())
    var voiceDetection by booleanPref(false)
    var volumePtt by booleanPref(false)
    var speakerMode by booleanPref(false)
    var soundEffects by booleanPref(true)
    var autoStart by booleanPref(false, R.string.preference_auto_start_key)
    var darkMode by booleanPref(false, R.string.preference_dark_mode_key)
    var recordSource by enumValuePref(Defaults.recordSource, R.string.preference_record_source_key)
    var acousticEchoCanceler by booleanPref(true, R.string.preference_use_aec_key)
    var audioQuality by intPref(Defaults.audioQuality, R.string.preference_audio_quality_key)
    var playbackMode by enumValuePref(Defaults.playbackMode, R.string.preference_audio_mode_key)
    var audioEffectsVolume by intPref(Defaults.audioEffectsVolume, R.string.preference_audio_effects_volume_key)
    var useUnicast by booleanPref(true, R.string.preference_unicast_key)
    var useBroadcast by booleanPref(false, R.string.preference_broadcast_key)
    var useMulticast by booleanPref(false, R.string.preference_multicast_key)

    private fun getDefaultName(): String {
        // Falls back in order: Bluetooth adapter name (no adapter gives null), then Build.MODEL,
        // then the literal "Unknown".
        return (BluetoothAdapter.getDefaultAdapter()?.name ?: Build.MODEL ?: "Unknown").also {
            // log only when a logging tree is installed
            if (Timber.treeCount() > 0) {
                Timber.d("WifiIcomDevice name: $it")
            }
        }
    }

    /**
     * Saved as a JSON list; an empty list means no buttons are configured.
     */
    var mediaButtons by gsonPref<List<PttButton>>(
            default = listOf(),
            key = R.string.preference_ptt_buttons_key)

    /**
     * Writes a new random UUID right away, replacing any stored id.
     */
    fun regenerateInstallationId() {
        installationId = UUID.randomUUID().toString()
    }
}
