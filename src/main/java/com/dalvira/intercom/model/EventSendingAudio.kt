/*
 * Enumerates five audio sending states: START, STOP, QUEUED, DONE and FAILED.
 */
package com.dalvira.intercom.model

enum class EventSendingAudio {
    START, STOP, QUEUED, DONE, FAILED
}
