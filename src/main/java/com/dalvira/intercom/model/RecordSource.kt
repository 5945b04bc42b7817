/*
 * Maps each recording choice to a MediaRecorder.AudioSource constant. The enum is persisted by
 * IntercomPreferences, so renaming a constant changes how stored settings read back.
 */
package com.dalvira.intercom.model

import android.media.MediaRecorder

enum class RecordSource {
    VOICE_COMMUNICATION {
        override val audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
    },
    MIC {
        override val audioSource = MediaRecorder.AudioSource.MIC
    },
    VOICE_RECOGNITION {
        override val audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION
    };

    /**
     * One of the values in [android.media.MediaRecorder.AudioSource]
     */
    abstract val audioSource: Int
}
