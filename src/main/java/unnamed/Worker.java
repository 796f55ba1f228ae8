/*
 * handleBroadcast takes no arguments, so an implementation gets no intent data.
 */
package unnamed;

/**
 * A receiver of the broadcasts SystemEventReceiver is registered for with an event type other than
 * 0 or 1.
 */
public interface Worker {
    void handleBroadcast();
}
