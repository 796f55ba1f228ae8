/*
 * Runs once a pending billing step, identified by code and callback, reports back. The pause is
 * cleared only if that step was actually pending, and a flush is posted in either case.
 */
package unnamed;

/**
 * Billing queue work chosen by the constructor's int. Case 2 takes a finished step off the queue
 * under its key and flushes again.
 */
public final class DelayedTask implements Runnable
{
    public final int kind;
    public GoogleBillingManager owner;
    public int code;
    public PurchaseCallback callback;

    public DelayedTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        GoogleBillingManager owner = this.owner;
        if (owner.removePending(this.code, this.callback))
        {
            // The awaited step is back, so the queue may go on.
            owner.paused = false;
        }
        // The flush is posted even when nothing was removed, so the queue is checked again either
        // way.
        owner.postFlushTask();
    }
}
