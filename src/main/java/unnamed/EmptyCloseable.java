/*
 * Shared AutoCloseable whose close does nothing, for callers that need a closeable but hold no
 * resource.
 */
package unnamed;

public final class EmptyCloseable implements AutoCloseable {
    public static final EmptyCloseable INSTANCE = new EmptyCloseable();

    @Override
    public final void close() {
    }
}
