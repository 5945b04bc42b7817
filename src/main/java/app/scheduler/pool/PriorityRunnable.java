/*
 * Wraps a Runnable with a priority and a sequence so a priority queue can order it, then runs the
 * wrapped task unchanged.
 */
package app.scheduler.pool;

import app.scheduler.Priority;

public final class PriorityRunnable implements Runnable, Comparable {

    public final Runnable runnable;
    public final Priority priority;
    public final int sequence;

    public PriorityRunnable(Runnable runnable, Priority priority, int sequence) {
        this.runnable = runnable;
        this.priority = priority;
        this.sequence = sequence;
    }

    @Override
    public int compareTo(Object o) {
        PriorityRunnable that = (PriorityRunnable) o;
        // A higher ordinal sorts first: IMMEDIATE against LOW gives 0 - 3 = -3. At equal priority,
        // the lower sequence sorts first.
        return priority == that.priority ? sequence - that.sequence
                : that.priority.ordinal() - priority.ordinal();
    }

    @Override
    public void run() {
        runnable.run();
    }
}
