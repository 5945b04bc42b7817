/*
 * Enumerates two phone call states: IN_PROGRESS and FINISHED.
 */
package com.dalvira.intercom.model

enum class EventPhoneCall {
    IN_PROGRESS, FINISHED
}
