/*
 * Lists media-key sources for push-to-talk, each tied to a string resource naming it.
 */
package com.dalvira.intercom.model.buttons

import com.torreren.R

enum class MediaButtonType(val nameResource: Int) {
    UNKNOWN(R.string.button_unknown_name),
    VOLUME(R.string.button_volume_ptt_name),
    PLAY(R.string.button_media_play_ptt_name),
    CAMERA(R.string.button_camera_ptt_name),
}
