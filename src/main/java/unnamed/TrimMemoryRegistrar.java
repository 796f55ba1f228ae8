/*
 * Lets callers add and remove Consumer listeners for trim-memory callbacks.
 */
package unnamed;

import androidx.core.util.Consumer;

public interface TrimMemoryRegistrar {

    void addOnTrimMemoryListener(Consumer consumer);

    void removeOnTrimMemoryListener(Consumer consumer);

}
