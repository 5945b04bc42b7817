/*
 * Sets the running thread's priority to urgent audio, as AudioThreadPriorityRunnable does.
 */
package app.di2

val ProcessPriorityRunnable = Runnable {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
}
