/*
 * Two states for whether an Android runtime permission has been granted.
 */
package com.dalvira.intercom.model

enum class PermissionState {
    NOT_GRANTED,
    GRANTED
}
