/*
 * submitTasks queues MaxAdRequest tasks and starts as many as there are free permits, each on a
 * cached thread pool. A task holds its permit until its CallbackWrapper sees the first answer; the
 * permit is then released and startPending pulls more work from the queue. The first success sets
 * closed and cancelAll clears the queue, stops the pool and drains the permits, after which
 * nothing new starts. The listener still hears every answer, including those that arrive after
 * closing.
 */
package ads;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并发执行任务，并发数由信号量限制；任一任务加载成功后关闭队列并取消其余任务。
 */
public class TaskQueue {
    public final Queue pending = new ConcurrentLinkedQueue<>();
    public TaskCallback listener;
    /**
     * Only ever changes from false to true, so one TaskQueue serves a single round of loading.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Rises when a task starts and falls when execute returns, which can be before the ad load
     * answers.
     */
    public final AtomicInteger activeCount = new AtomicInteger();
    public final Semaphore permits;

    public TaskQueue(int concurrency) {
        // A fair semaphore hands out permits in arrival order; a concurrency of 0 means no task
        // ever starts.
        permits = new Semaphore(concurrency, true);
    }

    public void submitTasks(List<Task> tasks, TaskCallback listener) {
        // The listener is stored even when the submission is ignored, and startPending uses this
        // stored one.
        this.listener = listener;
        if (closed.get() || tasks == null || tasks.isEmpty()) return;
        pending.addAll(tasks);
        dispatchAvailable(listener);
    }

    public final void dispatchAvailable(TaskCallback listener) {
        // A snapshot of free permits: with 2 free and 5 queued, two tasks start now and the other
        // three wait for startPending.
        int avail = permits.availablePermits();
        for (int i = 0; i < avail; i++) {
            if (!tryStartTask(listener)) break;
        }
    }

    public final boolean tryStartTask(TaskCallback listener) {
        if (closed.get() || pending.isEmpty()) return false;
        try {
            // Can block if another thread took a permit after the count was read.
            permits.acquire();
            activeCount.incrementAndGet();
            Task task = (Task) pending.poll();
            // Another thread may have emptied the queue after the isEmpty check, so the permit and
            // the count are given back.
            if (task == null) {
                permits.release();
                activeCount.decrementAndGet();
                return false;
            }

            executor.execute(() -> runTask(task, listener));
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void runTask(Task task, TaskCallback listener) {
        try {
            // The permit is not released here but by the wrapper, once the load answers or execute
            // catches an exception.
            task.execute(new CallbackWrapper(listener, this::startPending));
        } finally {
            activeCount.decrementAndGet();
        }
    }

    /**
     * Synchronized so two wrappers finishing at once do not act on the same free-permit count; the
     * limit is the smaller of free permits and queued tasks.
     */
    public final synchronized void startPending() {
        if (closed.get()) return;
        int available = permits.availablePermits();
        int limit = Math.min(available, pending.size());
        for (int i = 0; i < limit; i++) {
            if (!tryStartTask(listener)) {
                break; // 无需继续尝试
            }
        }
    }

    public final void cancelAll() {
        pending.clear();
        // After the first success closed is already set, so tryStartTask returns false before it
        // reaches the stopped pool.
        executor.shutdownNow();
        // Tasks still running can release permits afterwards, but closed stops any of them from
        // starting new work.
        permits.drainPermits();
    }

    public static class Task {
        public final MaxAdRequest request;

        public Task(MaxAdRequest request) {
            this.request = request;
        }

        /**
         * An exception thrown synchronously by load is logged and reported as that task's failure,
         * so its permit is released.
         */
        public void execute(TaskCallback callback) {
            AdLog.logDebug("Task run " + request);
            try {
                request.load(new MaxAdRequest.AdRequestListener() {
                    @Override
                    public void onLoaded(MaxAdRequest info) {
                        AdLog.logDebug("Task onAdLoaded " + info.getAdUnitId() + " run Layers " + info.getPriority());
                        callback.onLoaded(info);
                    }

                    @Override
                    public void onFailed(MaxAdRequest info, String error) {
                        AdLog.logDebug("Task onAdLoadFailed " + info.getAdUnitId() + " Layers " + info.getPriority());
                        callback.onFailed(info, error);
                    }
                });
            } catch (Throwable e) {
                AdLog.logDebug(e.getMessage());
                callback.onFailed(request, e.getMessage());
            }
        }
    }

    public interface TaskCallback {
        void onLoaded(MaxAdRequest request);

        void onFailed(MaxAdRequest request, String error);
    }

    public class CallbackWrapper implements TaskCallback {
        public final TaskCallback callback;
        public final Runnable onComplete;
        /**
         * Makes only the first answer of each task release its permit; later answers still reach
         * the callback.
         */
        public final AtomicBoolean finished = new AtomicBoolean();

        public CallbackWrapper(TaskCallback callback, Runnable onComplete) {
            this.callback = callback;
            this.onComplete = onComplete;
        }

        @Override
        public void onLoaded(MaxAdRequest request) {
            // The outer listener hears the success before the other tasks are cancelled.
            callback.onLoaded(request);
            if (finished.compareAndSet(false, true)) {
                // Only the first success across the whole queue cancels; a later success only
                // releases its own permit.
                if (getClosedFlag(TaskQueue.this).compareAndSet(false, true)) {
                    cancelTasksOf(TaskQueue.this);
                }
                // 释放信号量并启动新任务
                getPermits(TaskQueue.this).release();
                onComplete.run();
            }
        }

        @Override
        public void onFailed(MaxAdRequest request, String error) {
            callback.onFailed(request, error);
            if (finished.compareAndSet(false, true)) {
                // 释放信号量并启动新任务
                getPermits(TaskQueue.this).release();
                onComplete.run();
            }
        }
    }

    public static Semaphore getPermits(TaskQueue instance) {
        return instance.permits;
    }

    public static void cancelTasksOf(TaskQueue instance) {
        instance.cancelAll();
    }

    public static AtomicBoolean getClosedFlag(TaskQueue instance) {
        return instance.closed;
    }

}
