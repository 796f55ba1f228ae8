package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult (Play Billing is not served here): a response code and
 * its debug message. 0 is OK, 1 user cancelled, 4 item unavailable, 7 already owned, 8 not owned.
 */
public final class BillingResult
{
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage)
    {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
