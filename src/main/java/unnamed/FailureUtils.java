/*
 * Extracts the throwable held by a Failure and returns null for any other object, including null.
 */
package unnamed;

import java.io.Serializable;

public abstract class FailureUtils implements Serializable {
    public static final Throwable getThrowable(Object failure) {
        if (failure instanceof Failure) {
            return ((Failure) failure).throwable;
        }
        return null;
    }
}
