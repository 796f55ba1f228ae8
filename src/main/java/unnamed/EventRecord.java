/*
 * Adds nothing to DelayedEvent beyond exposing its four-argument constructor.
 */
package unnamed;

public final class EventRecord extends DelayedEvent {
    public EventRecord(long period, long initialDelay, String key, og0 callback) {
        super(period, initialDelay, key, callback);
    }
}
