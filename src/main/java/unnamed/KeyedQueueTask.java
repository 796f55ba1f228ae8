/*
 * Appends a value to the per-key list in the store's pendingByType map under the store's write
 * lock. It then asks the store to post a flush if the value was added, or runs the fallback
 * callback if not.
 */
package unnamed;

import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class KeyedQueueTask implements Runnable {
    public GoogleBillingManager store;
    public PurchaseCallback value;
    public boolean allowAdd;
    public Runnable callback;
    public int key;

    @Override
    public final void run() {
        GoogleBillingManager store = this.store;
        TreeMap pending = store.pendingByType;
        ReentrantReadWriteLock lock = store.lock;
        lock.writeLock().lock();
        boolean added;
        try {
            // With allowAdd false, the value is queued only when no list exists yet for the key.
            // For example, allowAdd false with the key already mapped leaves added false, and
            // callback runs instead.
            if (this.allowAdd || !pending.containsKey(this.key)) {
                if (!pending.containsKey(this.key)) {
                    pending.put(this.key, new LinkedList());
                }

                ((LinkedList) pending.get(this.key)).add(this.value);
                added = true;
            } else {
                added = false;
            }
        } finally {
            // The lock is released before postFlushTask or callback runs, so neither runs while
            // holding the write lock.
            lock.writeLock().unlock();
        }

        if (added) {
            this.store.postFlushTask();
            return;
        }

        if (this.callback != null) {
            this.callback.run();
        }

    }
}
