package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future with function to add listener.
 */
public interface ListenableFuture<V> extends Future<V> {
  /**
   * The listener runs on the given executor once this future completes.
   */
  void addListener(Runnable listener, Executor executor);
}
