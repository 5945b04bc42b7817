package com.dalvira.intercom.communications

import app.timeout.TimeHolder

/** The value a TimeHolder holds while its time runs. */
val <T> TimeHolder<T>.holding: T get() = value
