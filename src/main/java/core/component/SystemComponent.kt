package core.component

import androidx.lifecycle.LifecycleObserver

/**
 * A system the service runs while it runs: the service adds it as an observer of its lifecycle.
 */
interface SystemComponent : LifecycleObserver
