/*
 * Lists the two audio recording signals, START and STOP.
 */
package com.dalvira.intercom.model

enum class EventAudioRecording {
    START, STOP
}
