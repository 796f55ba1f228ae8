package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (Play Billing is not served here). It reads the purchase
 * JSON as the Play Store writes it: orderId, productIds, purchaseToken, purchaseState (1 purchased,
 * 2 pending), acknowledged, purchaseTime and obfuscatedAccountId.
 */
public class NativePurchase
{
    public static final class AccountIdentifiers
    {
        public String accountId;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public NativePurchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsed = new JSONObject( originalJson );
    }

    public final String getOriginalJson()
    {
        return this.originalJson;
    }

    public final String getSignature()
    {
        return this.signature;
    }

    /**
     * Only a productIds array is read here, so a purchase JSON with just a single productId field
     * gives an empty list, while Play Billing's Purchase falls back to that field.
     */
    public final List<String> getProducts()
    {
        ArrayList<String> products = new ArrayList<String>();
        JSONArray ids = this.parsed.optJSONArray( "productIds" );
        for ( int i = 0; ids != null && i < ids.length(); ++i )
            products.add( ids.optString( i ) );
        return products;
    }

    public ArrayList getSkus()
    {
        return new ArrayList( getProducts() );
    }

    public final String getPurchaseToken()
    {
        return this.parsed.optString( "purchaseToken" );
    }

    public final int getPurchaseState()
    {
        return this.parsed.optInt( "purchaseState", 0 );
    }

    public final boolean isAcknowledged()
    {
        return this.parsed.optBoolean( "acknowledged", false );
    }

    public final String getOrderId()
    {
        return this.parsed.optString( "orderId" );
    }

    public final long getPurchaseTime()
    {
        return this.parsed.optLong( "purchaseTime" );
    }

    // Null when the purchase was made without an account id.
    public final AccountIdentifiers getAccountIdentifiers()
    {
        if ( !this.parsed.has( "obfuscatedAccountId" ) )
            return null;

        AccountIdentifiers identifiers = new AccountIdentifiers();
        identifiers.accountId = this.parsed.optString( "obfuscatedAccountId" );
        return identifiers;
    }
}
