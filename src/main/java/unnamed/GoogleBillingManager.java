/*
 * Passes purchase events between the billing client and native game code. SKUs registered through
 * addInAppProducts are kept lower-cased in skuList, and most requests become keyed callbacks
 * handed to taskQueue through enqueueTask, with pendingByType and its read-write lock tracking
 * what is queued per key. Query results arrive in onQueryPurchases, are wrapped and queued, and
 * processPurchases later reports acknowledged purchases in state 1 to native code. Unacknowledged
 * ones wait in purchaseMap by token until native code calls acknowledgePurchase or
 * acknowledgePurchaseFailed. Outcomes reach native code through notifyPurchaseCompleted, which can
 * also post a user notification.
 */
package unnamed;

import android.util.Pair;

import com.android.billingclient.api.BillingListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.NativePurchase;
import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;
import com.belrebex.framework.playstore.FeralBillingClientAPI$SkuDetails;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;
import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GoogleBillingManager extends FeralGoogleBillingServicesInterface implements BillingListener
{

    public SaintsRowCloudActivity host;
    public PlayServicesBridge listener;
    public boolean flowActive;
    public boolean querying;
    /**
     * Passed as the sku argument to notifyPurchaseCompleted when finishPurchaseFlow settles the
     * open flow, then cleared along with pendingCallback.
     */
    public String pendingToken;
    /**
     * Source of synchronous purchase queries for findPurchaseByToken; resetPending drops it after
     * a failed response.
     */
    public PurchaseCache cache;
    public DelayedExecutor taskQueue;
    public Timer timer;
    public String currentToken;
    public boolean retrying;

    /**
     * Set once by notifyNativeIsLoaded; getAndSet lets only the first call schedule its work.
     */
    public AtomicBoolean nativeLoaded;
    /**
     * Callback of the flow awaiting finishPurchaseFlow; while it is non-null a flow is open, and
     * it is requeued under key 400 when the flow ends.
     */
    public ProductQueryTask pendingCallback;
    public boolean connected;
    /**
     * Unacknowledged purchases keyed by purchase token; acknowledgePurchaseFailed removes entries,
     * and notifyPurchaseCompleted checks whether the map is empty.
     */
    public HashMap purchaseMap;
    /**
     * Lower-cased SKUs; every access in this class locks on the list itself.
     */
    public ArrayList skuList;
    public ArrayList acknowledgedPurchases;
    public ArrayList pendingPurchases;
    /**
     * SKU details keyed by lower-cased SKU, read for notification titles and by requestPurchase to
     * decide whether details must be queried first.
     */
    public HashMap skuDetailsMap;
    /**
     * Guards pendingByType: shared reads in hasPendingFor, exclusive writes in removePending.
     */
    public ReentrantReadWriteLock lock;
    /**
     * Per-key lists of queued callbacks, with keys kept in numeric order by the TreeMap.
     */
    public TreeMap pendingByType;
    public PendingTask flushTask;
    public boolean paused;
    public ScheduledFuture scheduledFuture;
    public int requestCode;
    /**
     * Held by finishPurchaseFlow around timer and the open-flow fields.
     */
    public Object syncLock;
    /**
     * When set and purchaseMap is empty, notifyPurchaseCompleted defers a task to the host until
     * it is resumed.
     */
    public ComponentDialog dialog;
    public GoogleBillingManager() {
        super(0);
    }

    // Maps a billing response code to the result code reported to native code.
    public static int mapResponseCode(GoogleBillingManager manager, int code) {
        // Several billing codes share one result: -2 and 5 both give 7; -1, 2 and 12 give 2; 6,
        // like any code not listed, falls through to 10.
        switch (code) {
            case -2:
            case 5:
                return 7;
            case -1:
            case 2:
            case 12:
                return 2;
            case 0:
                return 0;
            case 1:
                return 3;
            case 4:
                return 1;
            case 7:
                return 4;
            case 8:
                return 5;
            case 3:
                return 8;
        }
        return 10;
    }

    /**
     * Only purchases in state 1 count. Acknowledged ones are appended to acknowledgedPurchases and
     * gathered for native code, while unacknowledged ones are stored in purchaseMap by token and
     * sent for acknowledgement. If anything was gathered, native code gets it with the success
     * flag and the caller's flag; a null list, or one with nothing acknowledged, reports (false,
     * null, false) instead.
     */
    public static void processPurchases(
            GoogleBillingManager gm,
            BillingResult billingResult,
            List purchases,
            boolean flag
    ) {
        HashMap purchaseMap = gm.purchaseMap;

        int code = billingResult.responseCode;
        if (purchases != null) {
            ArrayList acknowledgedList = new ArrayList(purchases.size());
            // Codes 0 and 7 both count as success, so a result with code 7 still reports its
            // acknowledged purchases as successful.
            boolean success = (code == 7 || code == 0);
            purchases.size();

            for (Object obj : purchases) {
                FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase) obj;
                String purchaseToken = purchase.getPurchaseToken();
                String firstSku = getFirstSku(purchase);
                int purchaseState = purchase.getPurchaseState();
                boolean isAck = purchase.isAcknowledged();
                String orderId = purchase.getOrderId();

                if (purchase.getAccountIdentifiers() != null) {
                    String obfuscatedAccountId = purchase.getAccountIdentifiers().accountId;
                }

                if (purchase.getPurchaseState() == 1) {
                    if (purchase.isAcknowledged()) {
                        gm.acknowledgedPurchases.add(purchase);
                        acknowledgedList.add(purchase);
                    } else if (!purchaseMap.containsKey(purchaseToken)) {
                        purchaseMap.put(purchaseToken, purchase);
                        FeralGoogleBillingServicesInterface.nativeAcknowledgePurchase(purchase);
                    }
                }
            }

            // Purchases that were only sent for acknowledgement are not in this list; if they were
            // all there was, the failure report below is sent.
            if (!acknowledgedList.isEmpty()) {
                FeralBillingClientAPI$Purchase[] result = (FeralBillingClientAPI$Purchase[]) acknowledgedList.toArray(
                        new FeralBillingClientAPI$Purchase[0]
                );
                FeralGoogleBillingServicesInterface.nativeProcessPurchaseItems(success, result, flag);
                return;
            }
        }

        FeralGoogleBillingServicesInterface.nativeProcessPurchaseItems(false, null, false);
    }

    /**
     * Returns an empty string rather than null for a purchase with no SKUs, so the
     * equalsIgnoreCase calls made on this result never run on null.
     */
    public static String getFirstSku(FeralBillingClientAPI$Purchase purchase) {
        ArrayList skus = purchase.getSkus();
        return !skus.isEmpty() ? (String) skus.get(0) : "";
    }

    /**
     * Formats a result as its code in parentheses followed by its message, e.g. code 3 with
     * message "busy" gives "(3) busy".
     */
    public static String describeResult(BillingResult billingResult) {
        return "(" + billingResult.responseCode + ") " + billingResult.debugMessage;
    }

    /**
     * s is the SKU and s2 the token. Acknowledgement is queued under blocking key 500 only when s
     * is registered, the purchase stored under s2 has a first SKU matching s ignoring case, and it
     * is not yet acknowledged; otherwise nothing happens.
     */
    @Override
    public final void acknowledgePurchase(final String s, final String s2) {
        final FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase)this.purchaseMap.get(s2);
        if (this.containsSku(s) && purchase != null && getFirstSku(purchase).equalsIgnoreCase(s) && !purchase.isAcknowledged()) {
            this.enqueueTask(500, true, new AcknowledgeCallback(this, purchase, s, s2), null);
        }
    }

    /**
     * Runs the same checks as acknowledgePurchase, then drops the token from purchaseMap before
     * reporting code 9, so notifyPurchaseCompleted sees the map without it and shows a failure
     * notification.
     */
    @Override
    public final void acknowledgePurchaseFailed(final String s, final String s2) {
        final HashMap purchaseMap = this.purchaseMap;
        final FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase)purchaseMap.get(s2);
        if (this.containsSku(s) && purchase != null && getFirstSku(purchase).equalsIgnoreCase(s) && !purchase.isAcknowledged()) {
            purchaseMap.remove(s2);
            this.notifyPurchaseCompleted(9, s);
        }
    }

    /**
     * Registers SKUs lower-cased and without duplicates, then queries details only for SKUs that
     * are new to skuList, after the lock is released. Passing ["Gem", "gem"] adds and queries just
     * "gem"; a null or empty array does nothing.
     */
    @Override
    public final void addInAppProducts(final String[] skus) {
        if (skus != null && skus.length != 0) {
            final ArrayList<String> newSkus = new ArrayList<String>();
            synchronized (this.skuList) {
                for (int i = 0; i < skus.length; ++i) {
                    final String sku = skus[i].toLowerCase();
                    if (!this.skuList.contains(sku)) {
                        this.skuList.add(sku);
                        newSkus.add(sku);
                    }
                }
            }
            if (!newSkus.isEmpty()) {
                this.queryDetails(newSkus);
            }
        }
    }

    /**
     * The flush task is created on the first call, and the same instance is posted on every later
     * call.
     */
    public final void postFlushTask() {
        if (flushTask == null) {
            final PendingTask flushTask = new PendingTask(1);
            flushTask.owner = this;
            // Orders the owner write before the task reference is published for another thread;
            // the same fence comes before each hand-off below.
            VarHandle.storeStoreFence();
            this.flushTask=flushTask;
        }
        this.taskQueue.execute(flushTask);
    }

    /**
     * A registered SKU is consumed through a PurchaseConsumer queued under blocking key 300, with
     * the prepared ConsumeRequest as its fallback; for an unknown SKU the ConsumeRequest is run on
     * taskQueue directly.
     */
    @Override
    public final void consumePurchase(final String sku, final String purchaseToken) {
        final ConsumeRequest consumeRequest = new ConsumeRequest(1);
        consumeRequest.sku = sku;
        consumeRequest.purchaseToken = purchaseToken;
        VarHandle.storeStoreFence();
        if (this.containsSku(sku)) {
            this.enqueueTask(300, true, new PurchaseConsumer(this, sku, purchaseToken), consumeRequest);
        }
        else {
            this.taskQueue.execute(consumeRequest);
        }
    }

    /**
     * True only when a non-empty list is queued for key. The read lock lets concurrent checks run
     * together.
     */
    public final boolean hasPendingFor(final int key) {
        final TreeMap pendingByType = this.pendingByType;
        final ReentrantReadWriteLock lock = this.lock;
        lock.readLock().lock();
        try {
            if (pendingByType.containsKey(key)) {
                final LinkedList list = (LinkedList)pendingByType.get(key);
                if (list != null && !list.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Takes step off the list queued for key, under the write lock. An empty key is dropped, or
     * KeyedQueueTask would refuse later non-blocking steps. True when the step was queued there.
     */
    public final boolean removePending(final int key, final PurchaseCallback step) {
        this.lock.writeLock().lock();
        try {
            final LinkedList list = (LinkedList)this.pendingByType.get(key);
            final boolean removed = list != null && list.remove(step);
            if (list != null && list.isEmpty()) {
                this.pendingByType.remove(key);
            }
            return removed;
        }
        finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Case-insensitive because skuList holds lower-cased SKUs: "Gem" and "gem" both match a stored
     * "gem".
     */
    public final boolean containsSku(final String sku) {
        synchronized (this.skuList) {
            return this.skuList.contains(sku.toLowerCase());
        }
    }

    /**
     * Returns the time of the first acknowledged purchase whose SKU list contains s lower-cased,
     * or -1 when none does.
     */
    @Override
    public final long getPurchaseTime(final String s) {
        for (final Object element : this.acknowledgedPurchases) {
            final FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase) element;
            if (purchase.getSkus().contains(s.toLowerCase())) {
                return purchase.getPurchaseTime();
            }
        }
        return -1L;
    }

    public final void resetPending() {
        this.cache = null;
        this.querying = false;
    }

    /**
     * Clears querying for every result; code 0 posts the flush task, and any other code also drops
     * cache through resetPending.
     */
    public final void handleResponse(final BillingResult billingResult) {
        describeResult(billingResult);
        this.querying = false;
        if (billingResult.responseCode == 0) {
            this.postFlushTask();
            return;
        }
        this.resetPending();
    }

    /**
     * Ends the open purchase flow for token s. Under syncLock it cancels timer, and when
     * pendingCallback is set it looks s up in a fresh query: a found purchase whose state is not 0
     * is queued as a QueuedRequest of type 21 and reported as 6, and anything else is reported as
     * 10. The callback is then queued under key 400, the flow fields are cleared and a flush is
     * posted.
     */
    public final void finishPurchaseFlow(final String s) {
        synchronized (this.syncLock) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            if (this.pendingCallback != null) {
                final FeralBillingClientAPI$Purchase nativePurchase = findPurchaseByToken(s);
                int n2;
                // notifyPurchaseCompleted shows no notification for code 6, while 10, e.g. for a
                // token missing from the query, shows the failure notification.
                if (nativePurchase != null && nativePurchase.getPurchaseState() != 0) {
                    final DelayedExecutor taskQueue = this.taskQueue;
                    final QueuedRequest restoreRequest = new QueuedRequest(21);
                    restoreRequest.owner = this;
                    restoreRequest.payload = nativePurchase;
                    VarHandle.storeStoreFence();
                    taskQueue.execute(restoreRequest);
                    n2 = 6;
                } else {
                    n2 = 10;
                }
                this.notifyPurchaseCompleted(n2, this.pendingToken);
                this.enqueueCallback(400, this.pendingCallback);
                this.pendingCallback = null;
                this.pendingToken = null;
                this.postFlushTask();
            }
        }
    }

    /**
     * Wraps each raw purchase and queues the result and list as a QueryRequest of type 2; a null
     * list is passed on as null. If a conversion throws, the purchases wrapped before it are kept
     * and the rest are dropped.
     */
    public final void onQueryPurchases(final BillingResult billingResult, final List list) {
        final DelayedExecutor taskQueue = this.taskQueue;
        final QueryRequest queryRequest = new QueryRequest(2);
        queryRequest.owner = this;
        queryRequest.result = billingResult;
        if (list == null) {
            queryRequest.purchases=null;
        } else {
            queryRequest.purchases=new ArrayList<FeralBillingClientAPI$Purchase>();
            try {
                for (final NativePurchase nativePurchase : (List<NativePurchase>) list) {
                    ((ArrayList<FeralBillingClientAPI$Purchase>)queryRequest.purchases).add(new FeralBillingClientAPI$Purchase(nativePurchase));
                }
            }
            catch (Exception ex) {}
        }
        VarHandle.storeStoreFence();
        taskQueue.execute(queryRequest);
    }

    /**
     * Queries synchronously through cache and returns the purchase whose token equals the
     * argument; a non-zero response code, an empty list or no match gives null.
     */
    public final FeralBillingClientAPI$Purchase findPurchaseByToken(final String token) {
        final Pair queryResult = this.cache.queryPurchases();
        final ArrayList purchases = (ArrayList)queryResult.second;
        final BillingResult billingResult = (BillingResult)queryResult.first;
        if (billingResult.responseCode == 0) {
            if (purchases != null && !purchases.isEmpty()) {
                for (final Object element : purchases) {
                    final FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase) element;
                    if (purchase.getPurchaseToken().equals(token)) {
                        return purchase;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Detail queries go under key 100 as non-blocking tasks with no fallback.
     */
    public final void queryDetails(final ArrayList list) {
        this.enqueueTask(100, false, new ProductQueryTask(this, list, 0), null);
    }

    /**
     * callback may be null, as notifyNativeIsLoaded passes; the key and callback travel in a
     * DelayedTask of type 2.
     */
    public final void enqueueCallback(final int key, final PurchaseCallback purchaseCallback) {
        final DelayedExecutor taskQueue = this.taskQueue;
        final DelayedTask delayedTask = new DelayedTask(2);
        delayedTask.owner = this;
        delayedTask.code = key;
        delayedTask.callback = purchaseCallback;
        VarHandle.storeStoreFence();
        taskQueue.execute(delayedTask);
    }

    @Override
    public final void notifyNativeIsLoaded() {
        // Only the first call, even among concurrent ones, queues the key-150 callback and posts a
        // flush.
        if (!this.nativeLoaded.getAndSet(true)) {
            this.enqueueCallback(150, null);
            this.postFlushTask();
        }
    }

    /**
     * key is the task key, blocking the blocking flag, and fallback is stored as the task's
     * fallback.
     */
    public final void enqueueTask(final int key, final boolean blocking, final PurchaseCallback purchaseCallback, final Runnable fallback) {
        final DelayedExecutor taskQueue = this.taskQueue;
        // Keys used in this class are 100 for detail queries, 300 for consumes, 400 for purchase
        // requests and 500 for acknowledgements, and only 100 is non-blocking.
        final KeyedQueueTask keyedQueueTask = new KeyedQueueTask();
        keyedQueueTask.store = this;
        keyedQueueTask.allowAdd = blocking;
        keyedQueueTask.key = key;
        keyedQueueTask.value = purchaseCallback;
        keyedQueueTask.callback = fallback;
        VarHandle.storeStoreFence();
        taskQueue.execute(keyedQueueTask);
    }

    /**
     * Uses the SKU's detail title when details are known and the raw name otherwise, then replaces
     * {name} in the body: for a known SKU titled "Gold", a body of "Bought {name}" reads "Bought
     * Gold".
     */
    public final void showPurchaseNotification(String name, final boolean success) {
        final SaintsRowCloudActivity host = this.host;
        final FeralBillingClientAPI$SkuDetails skuDetails = (FeralBillingClientAPI$SkuDetails)this.skuDetailsMap.get(name.toLowerCase());
        if (skuDetails != null) {
            name = skuDetails.details.title;
        }
        int titleId;
        if (success) {
            titleId = R.string.RemoteResources_IAPNotificationCompletedTitle;
        }
        else {
            titleId = R.string.RemoteResources_IAPNotificationFailedTitle;
        }
        final String title = host.getActivity().getResources().getString(titleId);
        int bodyId;
        if (success) {
            bodyId = R.string.RemoteResources_IAPNotificationCompletedBody;
        }
        else {
            bodyId = R.string.RemoteResources_IAPNotificationFailedBody;
        }
        host.sendNotification(title, host.getActivity().getResources().getString(bodyId).replace("{name}", name), 0, null);
    }

    /**
     * Native code is told on every call. Before that, when purchaseMap is empty and dialog is set,
     * a DeferredBillingTask is given to the host to run once it is resumed. A notification is
     * shown for any code but 6, 4 and 3, marked as a success only for 0: code 9 shows a failure,
     * while code 4 shows nothing.
     */
    public final void notifyPurchaseCompleted(final int code, final String sku) {
        if (this.purchaseMap.isEmpty() && this.dialog != null) {
            final SaintsRowCloudActivity host = this.host;
            final DeferredBillingTask deferredTask = new DeferredBillingTask(0);
            deferredTask.target = this;
            VarHandle.storeStoreFence();
            host.doWhenResumed(true, deferredTask);
        }
        if (code != 6 && code != 4 && code != 3) {
            this.showPurchaseNotification(sku, code == 0);
        }
        FeralGoogleBillingServicesInterface.nativeRequestPurchaseCompleted(code, sku);
    }
    /**
     * The type-20 fallback request is built first. For a registered SKU, details for all of
     * skuList are queried if none are known yet, then a ProductQueryTask built with 1 is queued
     * under blocking key 400 with the request as its fallback; an unknown SKU sends the request
     * straight to taskQueue.
     */
    @Override
    public final void requestPurchase(final String sku) {
        final QueuedRequest queuedRequest = new QueuedRequest(20);
        queuedRequest.owner=this;
        queuedRequest.payload=sku;
        VarHandle.storeStoreFence();
        if (this.containsSku(sku)) {
            if (this.skuDetailsMap.isEmpty()) {
                this.queryDetails(this.skuList);
            }
            this.enqueueTask(400, true, new ProductQueryTask(this, sku, 1), queuedRequest);
        }
        else {
            this.taskQueue.execute(queuedRequest);
        }
    }

}
