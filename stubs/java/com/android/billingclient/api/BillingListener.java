package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's client listeners (Play Billing is not served here): the answer to a
 * connection, and the purchases a purchase flow updated.
 */
public interface BillingListener
{
    void handleResponse(BillingResult billingResult);

    void onQueryPurchases(BillingResult billingResult, List purchases);
}
