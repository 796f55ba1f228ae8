/*
 * Serves two unrelated callbacks, and its four Object fields change meaning with the caller. As an
 * AcknowledgeListener it packs the billing result, product id, purchase token and purchase into a
 * PurchaseResultTask queued on the manager's taskQueue. As a Continuation it reads a file's first
 * line into a StringBuilder after a successful task, deletes the file and wakes one waiter on the
 * lock.
 */
package unnamed;

import com.android.billingclient.api.AcknowledgeListener;
import com.android.billingclient.api.BillingResult;
import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.invoke.VarHandle;

public final class PurchaseDataReader implements Continuation, AcknowledgeListener
{
    public Object file;
    public Object lock;
    public Object output;
    public Object owner;

    public void onBillingResult(BillingResult billingResult) {
        // Here owner is a BillingCallbackHolder, file the product id, output the purchase token
        // and lock the purchase; other types throw ClassCastException.
        BillingCallbackHolder holder = (BillingCallbackHolder) this.owner;
        String productId = (String) this.file;
        String purchaseToken = (String) this.output;
        FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase) this.lock;
        GoogleBillingManager googlePlayManager = holder.manager;
        DelayedExecutor delayedExecutor = googlePlayManager.taskQueue;
        PurchaseResultTask resultTask = new PurchaseResultTask();
        resultTask.manager = googlePlayManager;
        resultTask.result = billingResult;
        resultTask.productId = productId;
        resultTask.purchaseToken = purchaseToken;
        resultTask.purchase = purchase;
        VarHandle.storeStoreFence();
        delayedExecutor.execute(resultTask);
    }

    @Override
    public Object then(Task task) {
        // Here owner is a CloudFileCache, file a java.io.File, output the StringBuilder and lock
        // the monitor.
        CloudFileCache cache = (CloudFileCache) this.owner;
        File file = (File) this.file;
        StringBuilder builder = (StringBuilder) this.output;
        if (task.isSuccessful()) {
            String line = null;
            // Only the first line is appended. A read failure prints the trace and calls finish on
            // the cache's context.
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                cache.context.finish();
            }
            if (line != null) {
                builder.append(line);
            }
        }
        // Deletion and notify also run after a failed task, so a waiter is woken either way.
        file.delete();
        synchronized (this.lock) {
            this.lock.notify();
            return null;
        }
    }
}
