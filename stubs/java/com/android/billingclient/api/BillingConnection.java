package com.android.billingclient.api;

import android.app.Activity;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient. The Play Store's billing service is not here, so this
 * client answers itself:
 * - it connects at once;
 * - product details come from the catalogue file named by the system property "billing.catalogue"
 *   (a JSON array of entries as SkuDetailsRecord reads them; no property, no products);
 * - it answers unpaid: it holds no purchase, and a purchase flow ends as cancelled by the user.
 *   Only a test's own call to payNextPurchase() makes the next flow end paid, with a new
 *   unacknowledged purchase that this client then holds, acknowledges and consumes.
 */
public final class BillingConnection
{
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;
    public static final int ITEM_NOT_OWNED = 8;

    private static boolean nextPurchasePaid;

    public final BillingListener listener;
    private final ArrayList<NativePurchase> owned = new ArrayList<NativePurchase>();

    BillingConnection(BillingListener listener)
    {
        this.listener = listener;
    }

    // For tests only: the next purchase flow, on any client, ends paid.
    public static synchronized void payNextPurchase()
    {
        nextPurchasePaid = true;
    }

    private static synchronized boolean takePaidPurchase()
    {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    public void connect(BillingListener stateListener)
    {
        // Answers OK at once on the calling thread, whereas Play Billing connects to the Play
        // Store's service asynchronously.
        stateListener.handleResponse( new BillingResult( OK, "" ) );
    }

    public void querySkuDetails(List<String> skus, DetailsListener detailsListener)
    {
        ArrayList<SkuDetailsRecord> records = new ArrayList<SkuDetailsRecord>();
        String catalogue = System.getProperty( "billing.catalogue" );
        try
        {
            if ( catalogue != null && !catalogue.isEmpty() )
            {
                JSONArray entries = new JSONArray( new String( Files.readAllBytes( Paths.get( catalogue ) ), StandardCharsets.UTF_8 ) );
                for ( int i = 0; i < entries.length(); ++i )
                {
                    JSONObject entry = entries.getJSONObject( i );
                    if ( skus.contains( entry.optString( "productId" ) ) )
                        records.add( new SkuDetailsRecord( entry ) );
                }
            }
        }
        catch ( IOException | JSONException e )
        {
            detailsListener.onSkuDetails( new BillingResult( ERROR, "Catalogue unreadable: " + e.getMessage() ), null );
            return;
        }

        detailsListener.onSkuDetails( new BillingResult( OK, "" ), records );
    }

    // The flow's outcome goes to the client's listener, as a purchases update.
    public BillingResult launchBillingFlow(Activity activity, SkuDetailsRecord details)
    {
        // The listener is called on the calling thread before this returns, and the activity is
        // never used; Play Billing shows its purchase screen and reports the outcome later.
        if ( !takePaidPurchase() )
        {
            this.listener.onQueryPurchases( new BillingResult( USER_CANCELED, "User canceled" ), null );
            return new BillingResult( OK, "" );
        }

        NativePurchase purchase;
        try
        {
            JSONObject json = new JSONObject();
            json.put( "orderId", "GPA." + UUID.randomUUID() );
            json.put( "productIds", new JSONArray().put( details.sku ) );
            json.put( "purchaseToken", UUID.randomUUID().toString() );
            json.put( "purchaseState", 1 );
            json.put( "acknowledged", false );
            json.put( "purchaseTime", System.currentTimeMillis() );
            // The signature is empty, whereas Play Billing's purchases carry the Play Store's
            // signature of the JSON.
            purchase = new NativePurchase( json.toString(), "" );
        }
        catch ( JSONException e )
        {
            return new BillingResult( ERROR, e.getMessage() );
        }

        synchronized ( this.owned )
        {
            this.owned.add( purchase );
        }
        this.listener.onQueryPurchases( new BillingResult( OK, "" ), Collections.singletonList( purchase ) );
        return new BillingResult( OK, "" );
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgeListener acknowledgeListener)
    {
        BillingResult result = new BillingResult( ITEM_NOT_OWNED, "Item not owned" );
        synchronized ( this.owned )
        {
            int i = indexOfToken( purchaseToken );
            if ( i >= 0 )
            {
                NativePurchase purchase = this.owned.get( i );
                try
                {
                    JSONObject json = new JSONObject( purchase.getOriginalJson() );
                    json.put( "acknowledged", true );
                    this.owned.set( i, new NativePurchase( json.toString(), purchase.getSignature() ) );
                    result = new BillingResult( OK, "" );
                }
                catch ( JSONException e )
                {
                    result = new BillingResult( ERROR, e.getMessage() );
                }
            }
        }
        acknowledgeListener.onBillingResult( result );
    }

    public void consumeAsync(String purchaseToken, ConsumeListener consumeListener)
    {
        BillingResult result = new BillingResult( ITEM_NOT_OWNED, "Item not owned" );
        synchronized ( this.owned )
        {
            int i = indexOfToken( purchaseToken );
            if ( i >= 0 )
            {
                this.owned.remove( i );
                result = new BillingResult( OK, "" );
            }
        }
        consumeListener.onConsumeResponse( result, purchaseToken );
    }

    // The index in owned of the purchase with that token, or -1. Called holding owned's lock.
    private int indexOfToken(String purchaseToken)
    {
        for ( int i = 0; i < this.owned.size(); ++i )
            if ( this.owned.get( i ).getPurchaseToken().equals( purchaseToken ) )
                return i;
        return -1;
    }

    public Pair<BillingResult, List<NativePurchase>> queryPurchases()
    {
        // Holds only the purchases this instance made since it was created, whereas Play Billing
        // returns what the account owns, across client instances and restarts.
        synchronized ( this.owned )
        {
            return new Pair<BillingResult, List<NativePurchase>>( new BillingResult( OK, "" ), new ArrayList<NativePurchase>( this.owned ) );
        }
    }
}
