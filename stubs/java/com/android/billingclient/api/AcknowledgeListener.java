package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's acknowledge listener (Play Billing is not served here).
 */
public interface AcknowledgeListener
{
    void onBillingResult(BillingResult billingResult);
}
