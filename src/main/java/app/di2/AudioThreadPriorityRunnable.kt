/*
 * Raises the priority of whichever thread runs it to urgent audio.
 */
package app.di2

val AudioThreadPriorityRunnable = Runnable {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
}
