/*
 * Callback receiving an EventData together with an int value.
 */
package unnamed;

public interface EventCallback {
    void notifyEvent(EventData event, int value);
}
