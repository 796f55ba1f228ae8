package com.google.android.vending.licensing;

/**
 * Stand-in for Play licensing's LicenseCheckerCallback (Play licensing is not served here): where
 * the outcome of a licence check goes.
 */
public interface LicenseCheckerCallback
{
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
