/*
 * Carries one IntercomCall as its only read-only property.
 */
package com.dalvira.intercom.model

class EventIcomCallInProgress(val intercomCall: IntercomCall)
