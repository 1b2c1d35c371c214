// Stand-in for Google Play services' Tasks, under the name the project's Firebase files use
// (support.AsyncResults): call() runs a Callable on the given executor.
package support;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class AsyncResults {

    public static <T> AsyncResult<T> call(Executor executor, Callable<T> callable) {
        AsyncResult<T> result = new AsyncResult<>(callable);
        executor.execute(result);
        return result;
    }
}
