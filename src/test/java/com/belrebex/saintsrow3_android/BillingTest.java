/*
 * Drives the in-app purchase flow of MainActivity's billing manager under Robolectric and checks,
 * through EngineRecord, which native callbacks reach the engine and with what arguments. Each test
 * writes a two-product catalogue to a temporary folder and names it by a system property before
 * the activity is built. Requests reach the engine only after notifyNativeIsLoaded, except for
 * unknown products, which fail straight away. buyCoinPack chains registration, details, payment
 * and acknowledgement for the tests that need a bought purchase.
 */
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
    /**
     * Gives each test a fresh directory for the catalogue, deleted after the test, so no run reads
     * another run's file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleBillingManager billing;
    /**
     * Records native calls; mark() sets the point from which find and await look, so calls made
     * while the activity started up are not matched.
     */
    private EngineRecord engine;

    @Before
    public void setUp() throws Exception
    {
        File catalogue = folder.newFile( "catalogue.json" );
        // coin_pack carries a title, a price and micros, while gem_pack has only an id, a type and
        // a title, so the catalogue also holds a product with no price.
        Files.write( catalogue.toPath(), ( "[{\"productId\":\"coin_pack\",\"type\":\"inapp\",\"title\":\"Coin Pack\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"},"
                + "{\"productId\":\"gem_pack\",\"type\":\"inapp\",\"title\":\"Gem Pack\"}]" ).getBytes( StandardCharsets.UTF_8 ) );
        // Set before the activity is built, so the path is already in place when billing starts.
        System.setProperty( "billing.catalogue", catalogue.getPath() );

        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        // The purchase notifications checked below are read back from the shadow
        // NotificationManager, and the permission is granted so that they can be posted.
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
        // The cast gives access to purchaseMap and getPurchaseTime, which the tests read directly.
        billing = (GoogleBillingManager) activity.getBilling();
        engine = new EngineRecord().mark();
    }

    /** Buys coin_pack with the stand-in told to pay, waits for the engine to hear of it, and returns its token. */
    private String buyCoinPack() throws Exception
    {
        // Registered before native has loaded, as the engine does: the connection's first query covers it.
        billing.addInAppProducts( new String[] { "coin_pack" } );
        billing.notifyNativeIsLoaded();
        // Waiting for the details makes sure the product is known before the buy is queued.
        engine.await( "nativeProductDetails" );
        // Without this call the purchase comes back unpaid, as in
        // unpaidPurchaseQueuedBehindItsDetailsEndsCancelled.
        BillingConnection.payNextPurchase();
        billing.requestPurchase( "coin_pack" );
        // A paid purchase first asks the engine to acknowledge it, and the manager keeps its token
        // in purchaseMap until then.
        engine.await( "nativeAcknowledgePurchase" );
        // The first key is the token, because this is the only purchase made in the test.
        return (String) billing.purchaseMap.keySet().iterator().next();
    }

    private List<Notification> notifications()
    {
        // Every notification posted through the app's NotificationManager during the test; the
        // tests here expect one at most.
        return shadowOf( (NotificationManager) activity.getSystemService( Context.NOTIFICATION_SERVICE ) ).getAllNotifications();
    }

    @Test
    public void productDetailsReachTheEngineOnceNativeIsLoaded() throws Exception
    {
        billing.addInAppProducts( new String[] { "COIN_PACK", "gem_pack" } );
        // The queue waits for the engine's word that it has loaded.
        Thread.sleep( 300 );
        // The held request has not reached the engine, even after the wait.
        assertNull( engine.find( "nativeProductDetails" ) );

        billing.notifyNativeIsLoaded();
        // One call carries both products: COIN_PACK matched coin_pack even though its case
        // differs.
        assertEquals( "nativeProductDetails([2])", engine.await( "nativeProductDetails" ) );
    }

    @Test
    public void unpaidPurchaseQueuedBehindItsDetailsEndsCancelled() throws Exception
    {
        // Registered and bought in mixed case before any details came: the details (key 100) run ahead of the buy (400).
        billing.addInAppProducts( new String[] { "Gem_Pack" } );
        billing.requestPurchase( "Gem_Pack" );
        billing.notifyNativeIsLoaded();

        // No payment was set, so the buy ends with code 3, and the id is echoed in the case the
        // engine used.
        assertEquals( "nativeRequestPurchaseCompleted(3, \"Gem_Pack\")", engine.await( "nativeRequestPurchaseCompleted" ) );
        // An unpaid purchase posts no notification.
        assertTrue( notifications().isEmpty() );
        // -1 means no purchase time is recorded, and the lower-case id finds the same product.
        assertEquals( -1L, billing.getPurchaseTime( "gem_pack" ) );
    }

    @Test
    public void paidPurchaseIsAcknowledgedThenConsumed() throws Exception
    {
        String token = buyCoinPack();
        // The acknowledgement request hands the engine the purchase object itself, shown here by
        // its class name, not the token.
        assertEquals( "nativeAcknowledgePurchase(com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase)", engine.find( "nativeAcknowledgePurchase" ) );
        // Only the engine's acknowledgement completes the purchase: code 0, a notification using
        // the catalogue title, and a recorded time.
        billing.acknowledgePurchase( "coin_pack", token );
        assertEquals( "nativeRequestPurchaseCompleted(0, \"coin_pack\")", engine.await( "nativeRequestPurchaseCompleted" ) );
        assertEquals( "Coin Pack is now yours.", shadowOf( notifications().get( 0 ) ).getContentText() );
        assertTrue( billing.getPurchaseTime( "coin_pack" ) > 0 );

        // Consuming reports the token back with true and resets the purchase time to -1, as it was
        // before the buy.
        billing.consumePurchase( "coin_pack", token );
        assertEquals( "nativeConsumePurchaseCompleted(\"coin_pack\", \"" + token + "\", true)", engine.await( "nativeConsumePurchaseCompleted" ) );
        assertEquals( -1L, billing.getPurchaseTime( "coin_pack" ) );
    }

    @Test
    public void refusedAcknowledgementIsReportedAndForgotten() throws Exception
    {
        String token = buyCoinPack();

        // The engine refusing the acknowledgement completes the purchase with code 9 and a
        // notification saying nothing was charged.
        billing.acknowledgePurchaseFailed( "coin_pack", token );
        assertEquals( "nativeRequestPurchaseCompleted(9, \"coin_pack\")", engine.await( "nativeRequestPurchaseCompleted" ) );
        assertEquals( "Coin Pack could not be bought. You have not been charged.", shadowOf( notifications().get( 0 ) ).getContentText() );
        // The token is dropped: a late acknowledgement of it does nothing, and nothing was consumed.
        billing.acknowledgePurchase( "coin_pack", token );
        billing.consumePurchase( "coin_pack", token );
        // Consuming a token that was dropped answers null for the token and false.
        assertEquals( "nativeConsumePurchaseCompleted(\"coin_pack\", null, false)", engine.await( "nativeConsumePurchaseCompleted" ) );
        // Exactly one completion: the late acknowledgement added none.
        assertEquals( 1, engine.all( "nativeRequestPurchaseCompleted" ).size() );
    }

    @Test
    public void unknownProductFailsAtOnce() throws Exception
    {
        // Neither waits for the queue: native has not even said it has loaded.
        billing.requestPurchase( "sword" );
        // Consuming an unknown product answers false and echoes the given token.
        billing.consumePurchase( "sword", "token" );

        assertEquals( "nativeRequestPurchaseCompleted(1, \"sword\")", engine.await( "nativeRequestPurchaseCompleted" ) );
        // An unknown id has no catalogue title, so the notification shows the raw id.
        assertEquals( "sword could not be bought. You have not been charged.", shadowOf( notifications().get( 0 ) ).getContentText() );
        assertEquals( "nativeConsumePurchaseCompleted(\"sword\", \"token\", false)", engine.await( "nativeConsumePurchaseCompleted" ) );
    }

    @Test
    public void purchasePollOnResumeWaitsForStartup() throws Exception
    {
        // Native loads first and products are added afterwards, the reverse of the order in
        // buyCoinPack.
        billing.notifyNativeIsLoaded();
        billing.addInAppProducts( new String[] { "coin_pack" } );
        engine.await( "nativeProductDetails" );

        controller.pause().resume();
        Thread.sleep( 300 );
        // After a pause and resume, no nativeProcessPurchaseItems call may reach the engine within
        // 300 ms.
        assertNull( engine.find( "nativeProcessPurchaseItems" ) );
    }
}
