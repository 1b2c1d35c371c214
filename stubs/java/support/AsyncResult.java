// Stand-in for Google Play services' Task, under the name the project's Firebase files use
// (support.AsyncResult): a result computed on an executor, read with get().
package support;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AsyncResult<T> extends FutureTask<T> {

    AsyncResult(Callable<T> callable) {
        super(callable);
    }
}
