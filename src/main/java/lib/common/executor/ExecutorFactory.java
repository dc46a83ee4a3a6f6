package lib.common.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes executors that run work off the main thread.
 */
public final class ExecutorFactory {
    private static final long IDLE_SECONDS = 30;

    private ExecutorFactory() {
    }

    /**
     * A new executor that runs its tasks one after another on a background thread of the given name; the thread
     * ends after a while without work and a new one starts with the next task.
     */
    public static Executor create(String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, IDLE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), task -> {
                    Thread thread = new Thread(task, name);
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
