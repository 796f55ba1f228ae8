/*
 * Abstract step that the billing queue drains. Subclasses do their work in consume.
 */
package unnamed;

/**
 * One step of the billing queue. consume returns true when the step is done, or false when an
 * asynchronous answer will hand it back through GoogleBillingManager.enqueueCallback.
 */
public abstract class PurchaseCallback
{
    public abstract boolean consume();
}
