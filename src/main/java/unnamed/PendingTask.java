/*
 * run is the flush of GoogleBillingManager's pending queue. It stops at once while native code is
 * not loaded or while paused is set, and it hands off to a connect task while there is no cache or
 * a query is running. Otherwise it repeatedly scans pendingByType under the read lock for the
 * first non-empty list and runs the head step's consume. A step that returns true is removed and
 * the scan restarts; one that returns false sets paused until its answer re-queues it.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Billing queue work chosen by the constructor's int. Case 1 is the flush: it connects first if
 * needed, then runs the queued steps in key order until one waits for an answer.
 */
public final class PendingTask implements Runnable
{
    public final int kind;
    public GoogleBillingManager owner;

    public PendingTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        GoogleBillingManager owner = this.owner;
        // Nothing runs before native code has loaded, nor while a step awaits its answer.
        if (!owner.nativeLoaded.get() || owner.paused)
        {
            return;
        }
        // Without a connection, connecting comes first; the setup answer posts the next flush.
        if (owner.cache == null || owner.querying)
        {
            // Kind 1 of DeferredBillingTask does the connecting, and it runs right here on this
            // thread.
            DeferredBillingTask connectTask = new DeferredBillingTask(1);
            connectTask.target = owner;
            connectTask.run();
            return;
        }
        // Reaching this line means a cache is set and no query is running.
        owner.connected = true;

        ReentrantReadWriteLock lock = owner.lock;
        while (true)
        {
            PurchaseCallback next = null;
            int key = 0;
            // The read lock covers only the scan and is released before consume and removePending
            // run, since those may change the map.
            lock.readLock().lock();
            try
            {
                for (Object element : owner.pendingByType.entrySet())
                {
                    Map.Entry entry = (Map.Entry) element;
                    LinkedList list = (LinkedList) entry.getValue();
                    if (!list.isEmpty())
                    {
                        next = (PurchaseCallback) list.getFirst();
                        // The key is kept so that removePending takes the step from the list it
                        // came from.
                        key = (Integer) entry.getKey();
                        break;
                    }
                }
            }
            finally
            {
                lock.readLock().unlock();
            }
            // Every list is empty, so the flush ends here.
            if (next == null)
            {
                return;
            }

            if (!next.consume())
            {
                // The answer hands the step back through enqueueCallback, which resumes the queue.
                owner.paused = true;
                return;
            }

            // A step is removed only after it has finished; if consume throws, the step stays at
            // the head of its list.
            owner.removePending(key, next);
        }
    }
}
