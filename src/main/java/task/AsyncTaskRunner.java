package task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the calling thread, one task after another on a single background thread.
 */
public class AsyncTaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static <T> Future<T> runAsync(Callable<T> task) {
        return EXECUTOR.submit(task);
    }
}
