/*
 * Routes each back press to one callback: a callback already chosen for a gesture in progress
 * comes first, then the last entry in callbacks whose a flag is set, then the fallback Runnable.
 * The constructor builds one platform OnBackInvokedCallback whose handlers point back at this
 * dispatcher. updateEnabledCallbacks registers that callback with invokedDispatcher when the set
 * of flagged callbacks turns non-empty, and unregisters it when the set turns empty. addCallback
 * ties a callback to a lifecycle and gives it a reference to updateEnabledCallbacks.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.v;

import java.util.Iterator;
import java.util.ListIterator;

import unnamed.BackEventHandler;
import unnamed.BackHandler;
import unnamed.BackInvokedHelper;
import unnamed.DequeList;
import unnamed.LifecycleHost;
import unnamed.LifecycleState;
import unnamed.LifecycleTracker;
import unnamed.MethodRef;
import unnamed.ProgressBackInvokedHelper;

// Dispatches back presses to the last enabled callback, or runs the fallback when none is enabled.
public final class BackPressedDispatcher {
    // Callback picked for the back gesture in progress
    public v inProgressCallback;
    /**
     * Stays null until set from outside, and while it is null every registration change is
     * skipped.
     */
    public OnBackInvokedDispatcher invokedDispatcher;
    // Whether the system callback is registered with the dispatcher
    public boolean backInvokedCallbackRegistered;
    // Whether any callback was enabled at the last update
    public boolean hasEnabledCallbacks;
    // Fallback run when no callback is enabled
    public final Runnable fallbackOnBackPressed;
    /**
     * onBackPressed searches this from its end, so later entries take priority over earlier ones.
     */
    public final DequeList callbacks;
    /**
     * Built once in the constructor and reused for every register and unregister, so unregister
     * removes the same object that was registered.
     */
    public final OnBackInvokedCallback onBackInvokedCallback;

    public BackPressedDispatcher(Runnable fallback) {
        fallbackOnBackPressed = fallback;
        callbacks = new DequeList();
        OnBackInvokedCallback callback;
        // From API 34, four handlers go to the progress-aware helper: two of each type, told apart
        // by their int. Below that, one BackHandler with kind 2 goes to the plain helper.
        if (Build.VERSION.SDK_INT >= 34) {
            BackEventHandler startedHandler = new BackEventHandler(this, 0);
            BackEventHandler progressedHandler = new BackEventHandler(this, 1);
            BackHandler invokedHandler = new BackHandler(this, 0);
            BackHandler cancelledHandler = new BackHandler(this, 1);
            callback = ProgressBackInvokedHelper.INSTANCE.createCallback(startedHandler, progressedHandler,
                    invokedHandler, cancelledHandler);
        } else {
            BackHandler invokedHandler = new BackHandler(this, 2);
            callback = BackInvokedHelper.INSTANCE.createCallback(invokedHandler);
        }
        onBackInvokedCallback = callback;
    }

    public final void addCallback(LifecycleHost owner, v callback) {
        LifecycleTracker lifecycle = owner.getLifecycle();
        // A lifecycle already in DESTROYED gets nothing: no observer, no cancellable and no state
        // update.
        if (((androidx.lifecycle.a) lifecycle).c == LifecycleState.DESTROYED) {
            return;
        }
        OnBackPressedDispatcher$LifecycleOnBackPressedCancellable cancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable();
        cancellable.d = this;
        cancellable.a = lifecycle;
        cancellable.b = callback;
        lifecycle.addObserver(cancellable);
        // addCallback itself never puts callback into callbacks; the cancellable is only recorded
        // in the callback's b list and observes the lifecycle.
        callback.b.add(cancellable);
        updateEnabledCallbacks();
        callback.c = new MethodRef(0, this, BackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0);
    }

    public final void onBackPressed() {
        v callback = inProgressCallback;
        if (callback == null) {
            // Last enabled callback wins
            ListIterator iterator = callbacks.listIterator(callbacks.count());
            v found = null;
            while (iterator.hasPrevious()) {
                v candidate = (v) iterator.previous();
                if (candidate.a) {
                    found = candidate;
                    break;
                }
            }
            callback = found;
        }
        // Cleared whether or not a callback was found, so the next press searches afresh unless a
        // new one has been set.
        inProgressCallback = null;
        if (callback != null) {
            callback.a();
            return;
        }
        fallbackOnBackPressed.run();
    }

    public final void updateBackInvokedCallbackState(boolean register) {
        OnBackInvokedDispatcher dispatcher = invokedDispatcher;
        if (dispatcher != null) {
            OnBackInvokedCallback callback = onBackInvokedCallback;
            if (callback != null) {
                BackInvokedHelper helper = BackInvokedHelper.INSTANCE;
                // Both branches check the current flag, so a repeated register or unregister does
                // nothing instead of adding the callback twice.
                if (register && !backInvokedCallbackRegistered) {
                    helper.register(dispatcher, 0, callback);
                    backInvokedCallbackRegistered = true;
                    return;
                }
                if (!register && backInvokedCallbackRegistered) {
                    helper.unregister(dispatcher, callback);
                    backInvokedCallbackRegistered = false;
                }
            }
        }
    }

    public final void updateEnabledCallbacks() {
        boolean wasEnabled = hasEnabledCallbacks;
        boolean hasEnabledCallbacks = false;
        if (!callbacks.isEmpty()) {
            Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                if (((v) iterator.next()).a) {
                    hasEnabledCallbacks = true;
                    break;
                }
            }
        }
        this.hasEnabledCallbacks = hasEnabledCallbacks;
        // Only a change reaches updateBackInvokedCallbackState: going from no flagged callback to
        // one calls it once with true, and later calls that still find one flagged skip it.
        if (hasEnabledCallbacks != wasEnabled) {
            updateBackInvokedCallbackState(hasEnabledCallbacks);
        }
    }
}
