package app.base

import androidx.lifecycle.LifecycleObserver

/**
 * A start/stop machine that the service runs with its own lifecycle: the service adds it as an
 * observer, whose ON_START/ON_STOP start and stop it.
 */
interface Transitionable : LifecycleObserver
