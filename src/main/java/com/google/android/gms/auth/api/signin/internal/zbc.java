/*
 * A background loader that asks every GoogleApiClient in its set to sign in, then waits until each
 * client that started a sign-in has reported completion or five seconds have passed. The semaphore
 * counts completions: onComplete releases one permit per finished client. onStartLoading clears
 * permits left from an earlier run before forcing a new load.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.BackgroundLoader;

public final class zbc extends BackgroundLoader implements SignInConnectionListener {
    private final Semaphore zba;
    private final Set zbb;

    public zbc( Context context, Set set ) {
        super(context);
        this.zba = new Semaphore(0);
        this.zbb = set;
    }

    @Override
    public final Object loadInBackground() {
        // Count the clients that started a sign-in, then wait up to five seconds for them to complete
        int i = 0;
        for (GoogleApiClient client : (Set<GoogleApiClient>) this.zbb) {
            if (client.maybeSignIn(this)) {
                i++;
            }
        }
        try {
            // Waits for all i permits at once. The result is ignored, so a timeout just ends the
            // wait, and with i at 0 it returns at once.
            this.zba.tryAcquire(i, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that was cleared when the exception was thrown.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public final void onComplete() {
        this.zba.release();
    }

    @Override
    public final void onStartLoading() {
        this.zba.drainPermits();
        forceLoad();
    }
}
