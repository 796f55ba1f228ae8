package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Stand-in for Play Billing's product details (Play Billing is not served here), read from one
 * catalogue entry: productId, type, title, description, and the price fields price,
 * price_amount_micros and price_currency_code (all three absent when the product has no price).
 */
public final class SkuDetailsRecord
{
    public static final class PriceDetails
    {
        public String price;
        public long priceAmountMicros;
        public String currencyCode;
    }

    public String sku;
    public String type;
    public String title;
    public String description;
    private PriceDetails priceDetails;

    public SkuDetailsRecord(JSONObject entry)
    {
        this.sku = entry.optString( "productId" );
        this.type = entry.optString( "type", "inapp" );
        this.title = entry.optString( "title" );
        this.description = entry.optString( "description" );
        if ( entry.has( "price" ) )
        {
            this.priceDetails = new PriceDetails();
            this.priceDetails.price = entry.optString( "price" );
            this.priceDetails.priceAmountMicros = entry.optLong( "price_amount_micros" );
            this.priceDetails.currencyCode = entry.optString( "price_currency_code" );
        }
    }

    public final PriceDetails getPriceDetails()
    {
        return this.priceDetails;
    }
}
