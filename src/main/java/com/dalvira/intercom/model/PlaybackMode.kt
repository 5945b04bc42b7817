/*
 * Maps each playback choice to both a legacy AudioManager stream type and an AudioAttributes
 * usage. This lets output be set up through either audio API.
 */
package com.dalvira.intercom.model

import android.media.AudioAttributes
import android.media.AudioManager

enum class PlaybackMode {
    CALL {
        override val streamType = AudioManager.STREAM_VOICE_CALL
        override val streamUsage = AudioAttributes.USAGE_VOICE_COMMUNICATION
    },
    MUSIC {
        override val streamType = AudioManager.STREAM_MUSIC
        override val streamUsage = AudioAttributes.USAGE_MEDIA
    };

    /**
     * Each constant must supply both values, so a new mode must define a stream type and a usage.
     */
    abstract val streamType: Int
    abstract val streamUsage: Int
}
