/*
 * Turns RxJava schedule calls into PriorityRunnable entries on the shared queue, each stamped with
 * this worker's priority and sequence. Each task is a ScheduledRunnable tracked in the worker's
 * CompositeDisposable, so disposing the worker disposes every pending task. A custom Future links
 * disposal to the queue: cancelling removes the entry if no thread has taken it yet. Delayed tasks
 * wait on RxJava's computation scheduler before they are queued.
 */
package app.scheduler.pool;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.scheduler.Priority;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.schedulers.Schedulers;

public final class PriorityWorker extends Scheduler.Worker {

    public final CompositeDisposable disposables;
    public final PriorityBlockingQueue<PriorityRunnable> queue;

    public final Priority priority;
    public final int sequence;

    public PriorityWorker(PriorityBlockingQueue<PriorityRunnable> queue, Priority priority, int sequence) {
        this.disposables = new CompositeDisposable();
        this.queue = queue;
        this.priority = priority;
        this.sequence = sequence;
    }

    @Override
    public Disposable schedule(Runnable run) {
        return schedule(run, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        ScheduledRunnable task = new ScheduledRunnable(run, disposables);
        PriorityRunnable priorityTask = new PriorityRunnable(task, priority, sequence);
        // Disposing the task cancels this future. remove returns false once a draining thread has
        // already taken the entry, and the other methods report nothing about progress.
        task.setFuture(new Future<Object>() {
            @Override
            public boolean cancel(boolean mayInterrupt) {
                return queue.remove(priorityTask);
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public Object get() {
                return null;
            }

            @Override
            public Object get(long l, TimeUnit timeUnit) {
                return null;
            }
        });
        // Registering with the composite lets the worker's dispose reach this task; if the
        // composite is already disposed, it disposes the task on add.
        disposables.add(task);
        // The queue is unbounded, so this offer never waits; a delayed task is queued once its
        // delay has passed, unless it was disposed meanwhile.
        if (delay > 0) {
            Schedulers.computation().scheduleDirect(() -> { if (!task.isDisposed()) queue.offer(priorityTask); }, delay, unit);
        } else {
            // Zero and negative delays both land here and are queued at once.
            queue.offer(priorityTask, delay, unit);
        }
        return task;
    }
}
