package com.dalvira.intercom.ui.startactivity

/**
 * What the start screen's fragments ask of their host: unlocking the drawer again after a screen
 * that locked it, and locking it.
 */
interface IStartActivity {
    fun onRetry()

    fun lockDrawer()
}
