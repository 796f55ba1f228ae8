package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.billingclient.api.BillingConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import unnamed.GoogleBillingManager;

/**
 * In-app purchases: the engine calls getBilling(), and every request runs through the billing manager's keyed queue
 * against the Play Billing stand-in, which reads its products from a catalogue and answers unpaid unless a test pays.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleBillingManager billing;
    private EngineRecord engine;

    @Before
    public void setUp() throws Exception
    {
        File catalogue = folder.newFile( "catalogue.json" );
        Files.write( catalogue.toPath(), ( "[{\"productId\":\"coin_pack\",\"type\":\"inapp\",\"title\":\"Coin Pack\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"},"
                + "{\"productId\":\"gem_pack\",\"type\":\"inapp\",\"title\":\"Gem Pack\"}]" ).getBytes( StandardCharsets.UTF_8 ) );
        System.setProperty( "billing.catalogue", catalogue.getPath() );

        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
        billing = (GoogleBillingManager) activity.getBilling();
        engine = new EngineRecord().mark();
    }

    /** Polls the engine record up to 10 s for the first call of the given name. */
    private String await(String name) throws Exception
    {
        for ( long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep( 20 ) )
        {
            String call = engine.find( name );
            if ( call != null )
                return call;
        }
        return null;
    }

    private List<Notification> notifications()
    {
        return shadowOf( (NotificationManager) activity.getSystemService( Context.NOTIFICATION_SERVICE ) ).getAllNotifications();
    }

    @Test
    public void productDetailsReachTheEngineOnceNativeIsLoaded() throws Exception
    {
        billing.addInAppProducts( new String[] { "COIN_PACK", "gem_pack" } );
        // The queue waits for the engine's word that it has loaded.
        Thread.sleep( 300 );
        assertNull( engine.find( "nativeProductDetails" ) );

        billing.notifyNativeIsLoaded();
        assertEquals( "nativeProductDetails([2])", await( "nativeProductDetails" ) );
    }

    @Test
    public void unpaidPurchaseQueuedBehindItsDetailsEndsCancelled() throws Exception
    {
        billing.notifyNativeIsLoaded();
        // Registered and bought in mixed case before any details came: the details (key 100) run ahead of the buy (400).
        billing.addInAppProducts( new String[] { "Gem_Pack" } );
        billing.requestPurchase( "Gem_Pack" );

        assertEquals( "nativeRequestPurchaseCompleted(3, \"Gem_Pack\")", await( "nativeRequestPurchaseCompleted" ) );
        assertTrue( notifications().isEmpty() );
        assertEquals( -1L, billing.getPurchaseTime( "gem_pack" ) );
    }

    @Test
    public void paidPurchaseIsAcknowledgedThenConsumed() throws Exception
    {
        billing.notifyNativeIsLoaded();
        billing.addInAppProducts( new String[] { "coin_pack" } );
        await( "nativeProductDetails" );
        BillingConnection.payNextPurchase();
        billing.requestPurchase( "coin_pack" );

        assertEquals( "nativeAcknowledgePurchase(com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase)", await( "nativeAcknowledgePurchase" ) );
        String token = (String) billing.purchaseMap.keySet().iterator().next();
        billing.acknowledgePurchase( "coin_pack", token );
        assertEquals( "nativeRequestPurchaseCompleted(0, \"coin_pack\")", await( "nativeRequestPurchaseCompleted" ) );
        assertEquals( "Coin Pack is now yours.", shadowOf( notifications().get( 0 ) ).getContentText() );
        assertTrue( billing.getPurchaseTime( "coin_pack" ) > 0 );

        billing.consumePurchase( "coin_pack", token );
        assertEquals( "nativeConsumePurchaseCompleted(\"coin_pack\", \"" + token + "\", true)", await( "nativeConsumePurchaseCompleted" ) );
        assertEquals( -1L, billing.getPurchaseTime( "coin_pack" ) );
    }

    @Test
    public void refusedAcknowledgementIsReportedAndForgotten() throws Exception
    {
        billing.notifyNativeIsLoaded();
        billing.addInAppProducts( new String[] { "coin_pack" } );
        await( "nativeProductDetails" );
        BillingConnection.payNextPurchase();
        billing.requestPurchase( "coin_pack" );
        await( "nativeAcknowledgePurchase" );
        String token = (String) billing.purchaseMap.keySet().iterator().next();

        billing.acknowledgePurchaseFailed( "coin_pack", token );
        assertEquals( "nativeRequestPurchaseCompleted(9, \"coin_pack\")", await( "nativeRequestPurchaseCompleted" ) );
        assertEquals( "Coin Pack could not be bought. You have not been charged.", shadowOf( notifications().get( 0 ) ).getContentText() );
        // The token is dropped: a late acknowledgement of it does nothing, and nothing was consumed.
        billing.acknowledgePurchase( "coin_pack", token );
        billing.consumePurchase( "coin_pack", token );
        assertEquals( "nativeConsumePurchaseCompleted(\"coin_pack\", null, false)", await( "nativeConsumePurchaseCompleted" ) );
        assertEquals( 1, engine.calls().stream().filter( call -> call.startsWith( "nativeRequestPurchaseCompleted" ) ).count() );
    }

    @Test
    public void unknownProductFailsAtOnce() throws Exception
    {
        // Neither waits for the queue: native has not even said it has loaded.
        billing.requestPurchase( "sword" );
        billing.consumePurchase( "sword", "token" );

        assertEquals( "nativeRequestPurchaseCompleted(1, \"sword\")", await( "nativeRequestPurchaseCompleted" ) );
        assertEquals( "sword could not be bought. You have not been charged.", shadowOf( notifications().get( 0 ) ).getContentText() );
        assertEquals( "nativeConsumePurchaseCompleted(\"sword\", \"token\", false)", await( "nativeConsumePurchaseCompleted" ) );
    }

    @Test
    public void purchasePollOnResumeWaitsForStartup() throws Exception
    {
        billing.notifyNativeIsLoaded();
        billing.addInAppProducts( new String[] { "coin_pack" } );
        await( "nativeProductDetails" );

        controller.pause().resume();
        Thread.sleep( 300 );
        assertNull( engine.find( "nativeProcessPurchaseItems" ) );
    }
}
