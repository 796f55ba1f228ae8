/*
 * Abstract and stateless: every answer comes from a subclass, and the constructor discards its int
 * argument, so subclasses may pass any value.
 */
package com.belrebex.nativeframework;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

/**
 * Play Games sign-in and Drive authorization state that native code reads through getGooglePlay().
 */
public abstract class FeralGooglePlayServicesInterface
{
    public FeralGooglePlayServicesInterface(int i) {}

    abstract public String getAccountID();
    abstract public AuthorizationResult getAuthorizationData();
    abstract public boolean hasDriveAccess();
    abstract public boolean isConnected();
}
