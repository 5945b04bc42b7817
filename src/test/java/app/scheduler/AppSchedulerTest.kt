/*
 * Fills the pool with one throwing task per thread, then checks that a delayed task still runs no
 * sooner than its delay, that every failure reached the RxJava error handler, and that the worker
 * drops tasks once they have run.
 */
package app.scheduler

import app.scheduler.pool.PriorityScheduler
import app.scheduler.pool.PriorityWorker
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The pool that decodes peers' audio and reads Bluetooth links. */
class AppSchedulerTest {

    /**
     * Resetting the plugins keeps the collecting error handler from leaking into other tests.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun failingTasksLeaveThePoolRunningDelaysHoldAndRunTasksAreForgotten() {
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // one failing task for every thread of the pool
        repeat(PriorityScheduler.POOL_SIZE) {
            AppScheduler.createScheduler().createWorker().schedule { throw IllegalStateException("task $it") }
        }
        val worker = AppScheduler.createScheduler().createWorker() as PriorityWorker
        val ran = CountDownLatch(1)
        val start = System.nanoTime()
        worker.schedule({ ran.countDown() }, 200, TimeUnit.MILLISECONDS)
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200))
        assertEquals(PriorityScheduler.POOL_SIZE, errors.size)
        val deadline = System.currentTimeMillis() + 1000
        // Removal can trail the task's run, so the count is polled for up to a second.
        while (worker.disposables.size() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(0, worker.disposables.size())
    }
}
