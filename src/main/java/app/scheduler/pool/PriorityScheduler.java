/*
 * Owns one priority queue and a fixed pool of POOL_SIZE threads that drain it. Each Scheduler
 * built from the inner factory carries a priority and a sequence. Each createWorker call may start
 * one more draining loop until the pool is full. It then returns a worker that pushes tasks into
 * the shared queue, where whichever loop is free takes the first-ordered entry next.
 */
package app.scheduler.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.scheduler.Priority;
import io.reactivex.Scheduler;

public final class PriorityScheduler {

    /**
     * Twice the CPU count plus one, so 4 cores give 9 threads.
     */
    public static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public final ExecutorService executor;
    public final PriorityBlockingQueue<PriorityRunnable> queue;
    public final AtomicInteger workerCount = new AtomicInteger();
    public final AtomicInteger sequence = new AtomicInteger();

    public PriorityScheduler() {
        this.queue = new PriorityBlockingQueue<>();
        this.executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public final class PriorityWorkerFactory extends Scheduler {

        public final Priority priority;
        public final int sequence;

        public PriorityWorkerFactory(Priority priority, int sequence) {
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public Scheduler.Worker createWorker() {
            // Starts a new queue-draining thread until the pool is full.
            synchronized (workerCount) {
                // The check and the increment happen under one lock, so concurrent calls never
                // start more than POOL_SIZE loops.
                if (workerCount.get() < POOL_SIZE) {
                    workerCount.incrementAndGet();
                    executor.submit(() -> {
                        while (true) {
                        try {
                            queue.take().run();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and ends the loop, which frees the pool
                            // thread.
                            Thread.currentThread().interrupt();
                            return;
                        }
                        }
                    });
                }
            }
            return new PriorityWorker(queue, priority, sequence);
        }
    }
}
