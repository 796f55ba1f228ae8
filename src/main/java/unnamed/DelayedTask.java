package unnamed;

import java.util.LinkedList;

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
        owner.lock.writeLock().lock();
        try
        {
            LinkedList list = (LinkedList) owner.pendingByType.get(this.code);
            if (list != null && list.remove(this.callback))
            {
                // The awaited step is back, so the queue may go on.
                owner.paused = false;
            }
            // An empty key is dropped, or KeyedQueueTask would refuse later non-blocking steps.
            if (list != null && list.isEmpty())
            {
                owner.pendingByType.remove(this.code);
            }
        }
        finally
        {
            owner.lock.writeLock().unlock();
        }
        owner.postFlushTask();
    }
}
