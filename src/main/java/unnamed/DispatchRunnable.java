/*
 * Runs one of several unrelated jobs chosen by kind, using the untyped first and second slots as
 * that job's arguments. run() casts both slots to the types its case expects, so a caller must
 * fill them with matching objects. Kind 2, which the two-argument constructor sets, drains a
 * SerialTaskQueue in batches. Kinds 0, 1 and 3 to 6 finish an overflow menu open, deliver a loaded
 * typeface, finish a load task, feed a consumer, or report a billing query result or a billing
 * timeout; any other kind cancels a slow future.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjs;

import java.util.concurrent.Future;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public Object first;
    public Object second;

    /**
     * Leaves first and second null; they must be assigned before run().
     */
    public DispatchRunnable(int i) {
        this.kind = i;
    }

    /**
     * The runnable is the first task to run, and the queue supplies the rest.
     */
    public DispatchRunnable(SerialTaskQueue queue, Runnable runnable) {
        this.kind = 2;
        this.second = queue;
        this.first = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PopupController popup = (PopupController) this.first;
                ActionMenuController controller = (ActionMenuController) this.second;
                MenuBuilder menuBuilder = controller.menu;
                if (menuBuilder != null) {
                    MenuCallback menuCallback = menuBuilder.callback;
                    if (menuCallback != null) {
                        menuCallback.onMenuModeChange(menuBuilder);
                    }
                }
                View view = (View) controller.menuView;
                // The popup is recorded only while the menu view is attached to a window; a popup
                // that is not showing and has no anchor view is neither shown nor recorded.
                if (view != null && view.getWindowToken() != null) {
                    if (!popup.isShowing()) {
                        if (popup.anchorView != null) {
                            popup.showPopup(0, 0, false, false);
                            controller.overflowPopup = popup;
                        }
                    } else {
                        controller.overflowPopup = popup;
                    }
                }
                // Cleared on every path through this case.
                controller.pendingOpenRunnable = null;
                return;
            case 1:
                DelayedExecutor delayedExecutor = (DelayedExecutor) this.first;
                Typeface typeface = (Typeface) this.second;
                ((TypefaceListener) delayedExecutor.target).onTypefaceLoaded(typeface);
                return;
            case 2:
                SerialTaskQueue queue = (SerialTaskQueue) this.second;
                TaskDispatcher dispatcher = queue.dispatcher;
                int i = 0;
                // Run queued tasks; after 16 of them, hand over to the dispatcher if it asks for a dispatch.
                do {
                    // A task's exception goes to ExceptionHandling and the loop continues. E.g.
                    // with 20 tasks waiting, 16 run; if needsDispatch then answers true, the next
                    // task is already in first and this runnable is handed to dispatch; if not,
                    // each further task checks again.
                    try {
                        ((Runnable) this.first).run();
                    } catch (Throwable th) {
                        ExceptionHandling.handle(EmptyContext.INSTANCE, th);
                    }
                    Runnable next = queue.pollTask();
                    if (next == null) {
                        return;
                    }
                    this.first = next;
                } while (++i < 16 || !dispatcher.needsDispatch(queue));
                dispatcher.dispatch(queue, this);
                return;
            case 3:
                LoadTask loadTask = (LoadTask) this.second;
                Object result = this.first;
                if (loadTask.cancelled.get()) {
                    loadTask.loader.dispatchOnCancelled(loadTask, result);
                } else {
                    loadTask.loader.dispatchOnLoadComplete(loadTask, result);
                }
                // Status becomes 3 after either callback.
                loadTask.status = 3;
                return;
            case 4:
                ((ValueConsumer) this.first).accept(this.second);
                return;
            case 5:
                BillingConnection billing = (BillingConnection) this.first;
                BillingResult billingResult = (BillingResult) this.second;
                // Without a listener the result is only logged.
                if (((GoogleBillingManager) billing.broadcastManager.listener) != null) {
                    ((GoogleBillingManager) billing.broadcastManager.listener).onQueryPurchases(billingResult, null);
                    return;
                } else {
                    zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 6:
                BillingConnection billing2 = (BillingConnection) this.first;
                PurchaseDataReader purchaseDataReader = (PurchaseDataReader) this.second;
                billing2.logResult(3, BillingResults.TIMEOUT, zzjs.EXECUTE_ASYNC_TIMEOUT);
                purchaseDataReader.postResult(BillingResults.TIMEOUT);
                return;
            default:
                Future future = (Future) this.first;
                // Acts only on a future still running: it is cancelled with interruption, then
                // second runs if it is non-null.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) this.second;
                    future.cancel(true);
                    zzc.zzn("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
        }
    }
}
