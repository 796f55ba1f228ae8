/*
 * Job contract that adds cancelling with a cause and an activity check.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends CoroutineJob {
    void cancel(CancellationException cause);

    boolean isActive();
}
