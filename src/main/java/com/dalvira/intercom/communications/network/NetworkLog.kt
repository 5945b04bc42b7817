package com.dalvira.intercom.communications.network

import timber.log.Timber

/** Timber's debug log of a message with its cause (null for none) named first. */
internal fun debugLog(t: Throwable?, message: String) = Timber.d(t, message)
