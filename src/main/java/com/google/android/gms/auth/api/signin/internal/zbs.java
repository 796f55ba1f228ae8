/*
 * Loader callbacks for SignInHubActivity. Creating the loader builds a zbc over all current
 * GoogleApiClient instances. When the load finishes, the activity sets its result from its own
 * zba() and zbb() values and then finishes.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Objects;

import unnamed.LoaderBase;
import unnamed.LoaderCallbacksListener;

final class zbs implements LoaderCallbacksListener {
    final SignInHubActivity zba;

    /**
     * The byte array is ignored. A null activity throws NullPointerException here and not later.
     */
    public zbs( SignInHubActivity signInHubActivity, byte[] bArr ) {
        this.zba = Objects.requireNonNull(signInHubActivity);
    }

    @Override
    public final LoaderBase onCreateLoader( int i, Bundle bundle ) {
        return new zbc(this.zba, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished( LoaderBase loader, Object obj ) {
        SignInHubActivity signInHubActivity = this.zba;
        signInHubActivity.setResult(signInHubActivity.zba(), signInHubActivity.zbb());
        signInHubActivity.finish();
    }

    @Override
    public final void onLoaderReset( LoaderBase loader ) {
    }
}
