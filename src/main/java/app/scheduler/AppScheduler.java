/*
 * Lazily builds one shared PriorityScheduler and hands out RxJava Schedulers that all feed its
 * single queue and thread pool.
 */
package app.scheduler;

import app.scheduler.pool.PriorityScheduler;
import io.reactivex.Scheduler;

public final class AppScheduler {

    public static volatile AppScheduler instance;

    public PriorityScheduler scheduler;

    public AppScheduler() {
        this.scheduler = new PriorityScheduler();
    }

    public static AppScheduler getInstance() {
        if (instance == null) {
            synchronized (AppScheduler.class) {
                if (instance == null) {
                    instance = new AppScheduler();
                }
            }
        }
        return instance;
    }

    public static Scheduler createScheduler() {
        PriorityScheduler scheduler = getInstance().scheduler;
        // Each call takes the next sequence, so the first factory gets 1 and the second gets 2;
        // every one gets IMMEDIATE priority.
        return scheduler.new PriorityWorkerFactory(Priority.IMMEDIATE, scheduler.sequence.incrementAndGet());
    }
}
