/*
 * Enumerates the press behaviours a media-session button can be configured with.
 */
package com.dalvira.intercom.model.buttons

enum class PressType {
    UNKNOWN,
    PTT,
    SWITCH,
    FAST_SWITCH
}
