/*
 * Pairs a dirty flag with a long timestamp.
 */
package unnamed;

public final class SyncStamp {
    public boolean dirty;
    public long timestamp;
}
