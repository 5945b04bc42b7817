/*
 * Groups fixed default setting values as companion constants, so they are read without creating an
 * instance.
 */
package com.dalvira.intercom.model

class Defaults {
    companion object {
        const val audioQuality = 2
        const val useUnicast = true
        const val useBroadcast = false
        const val useMulticast = false
        const val autoStart = false
        const val soundEffects = true
        const val audioEffectsVolume = 50
        const val aec = true
        const val voiceDetection = false
        const val darkMode = false
        /**
         * recordSource and playbackMode are plain vals, because enum values cannot be compile-time
         * const.
         */
        val recordSource = RecordSource.VOICE_COMMUNICATION
        val playbackMode = PlaybackMode.CALL
        const val speakerMode = false
    }
}
