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
public final class b {
    // Callback picked for the back gesture in progress
    public v c;
    public OnBackInvokedDispatcher e;
    // Whether the system callback is registered with the dispatcher
    public boolean f;
    // Whether any callback was enabled at the last update
    public boolean g;
    // Fallback run when no callback is enabled
    public final Runnable a;
    public final DequeList b;
    public final OnBackInvokedCallback d;

    public b(Runnable fallback) {
        a = fallback;
        b = new DequeList();
        OnBackInvokedCallback callback;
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
        d = callback;
    }

    public final void a(LifecycleHost owner, v callback) {
        LifecycleTracker lifecycle = owner.getLifecycle();
        if (((androidx.lifecycle.a) lifecycle).c == LifecycleState.DESTROYED) {
            return;
        }
        OnBackPressedDispatcher$LifecycleOnBackPressedCancellable cancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable();
        cancellable.d = this;
        cancellable.a = lifecycle;
        cancellable.b = callback;
        lifecycle.addObserver(cancellable);
        callback.b.add(cancellable);
        d();
        callback.c = new MethodRef(0, this, b.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0);
    }

    public final void b() {
        v callback = c;
        if (callback == null) {
            // Last enabled callback wins
            DequeList callbacks = b;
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
        c = null;
        if (callback != null) {
            callback.a();
            return;
        }
        a.run();
    }

    public final void c(boolean register) {
        OnBackInvokedDispatcher dispatcher = e;
        if (dispatcher != null) {
            OnBackInvokedCallback callback = d;
            if (callback != null) {
                BackInvokedHelper helper = BackInvokedHelper.INSTANCE;
                if (register && !f) {
                    helper.register(dispatcher, 0, callback);
                    f = true;
                    return;
                }
                if (!register && f) {
                    helper.unregister(dispatcher, callback);
                    f = false;
                }
            }
        }
    }

    public final void d() {
        boolean wasEnabled = g;
        boolean hasEnabledCallbacks = false;
        DequeList callbacks = b;
        if (!callbacks.isEmpty()) {
            Iterator iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                if (((v) iterator.next()).a) {
                    hasEnabledCallbacks = true;
                    break;
                }
            }
        }
        g = hasEnabledCallbacks;
        if (hasEnabledCallbacks != wasEnabled) {
            c(hasEnabledCallbacks);
        }
    }
}
