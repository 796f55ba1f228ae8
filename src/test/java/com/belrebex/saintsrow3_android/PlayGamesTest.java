/*
 * Checks the Play Games, review and store calls that MainActivity offers the engine. setUp resets
 * the static state of PlayGamesSdk and AchievementsClient, which persists across tests, and then
 * builds a live activity. runStartup drives the startup dialog callback, during which sign-in
 * takes place, and clearing localPlayer after setUp makes that run signed out. Achievement calls
 * land in AchievementsClient's unlocked set and steps map, which the tests read directly.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.play.core.review.ReviewManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Play Games: the sign-in startup step, achievements through the Play Games stand-in, the in-app
 * review and the store page, as the engine asks for them on the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
    private EngineRecord engine;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // These static fields persist across tests in one JVM, so they are reset before each
        // activity is built.
        PlayGamesSdk.localPlayer = null;
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
        // Marked before the activity is built, so any calls made while the activity starts stay
        // visible to find().
        engine = new EngineRecord().mark();
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
    }

    private void runStartup()
    {
        // All six flags are false; the sign-in results are posted, hence the idle.
        activity.onStartupDialog( false, false, false, false, false, false );
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startupSignInReachesEngineAndNextStep() throws Exception
    {
        runStartup();

        // The sign-in's player id must reach the engine and also be kept as the account id.
        String playerId = PlayGamesSdk.localPlayer.getPlayerId();
        assertEquals( "nativeGooglePlayConnected(\"" + playerId + "\")", engine.find( "nativeGooglePlayConnected" ) );
        assertNotNull( engine.find( "nativeStartupState" ) );
        assertTrue( activity.getGooglePlay().isConnected() );
        assertEquals( playerId, activity.getGooglePlay().getAccountID() );
    }

    @Test
    public void signedOutPlayerSkipsPlayGamesAndStartupGoesOn() throws Exception
    {
        // Cleared after the activity exists, so the sign-in during startup finds no player.
        PlayGamesSdk.localPlayer = null;
        runStartup();

        assertNull( engine.find( "nativeGooglePlayConnected" ) );
        assertNotNull( engine.find( "nativeStartupState" ) );
        assertFalse( activity.getGooglePlay().isConnected() );
        assertNull( activity.getGooglePlay().getAccountID() );

        // While signed out, awarding and showing achievements do nothing: no unlock and no started
        // activity.
        activity.awardAchievement( "1" );
        activity.showAchievements();
        ShadowLooper.idleMainLooper();
        assertTrue( AchievementsClient.unlocked.isEmpty() );
        assertNull( shadowOf( activity ).getNextStartedActivity() );
    }

    @Test
    public void achievementsAreAwardedAndStepped()
    {
        runStartup();

        activity.awardAchievement( "1" );
        activity.awardAchievement( "2" );
        activity.setAchievementSteps( "3", 4 );
        // No achievement_404 string: skipped.
        activity.awardAchievement( "404" );
        activity.setAchievementSteps( "404", 1 );

        // Numeric ids map to local_achievement_<id>; Set equality ignores order, so only the set's
        // members are checked.
        assertEquals( new LinkedHashSet<>( Arrays.asList( "local_achievement_1", "local_achievement_2" ) ), AchievementsClient.unlocked );
        // A step count is stored as given: 4 for id 3.
        assertEquals( Collections.singletonMap( "local_achievement_3", 4 ), AchievementsClient.steps );
    }

    @Test
    public void showAchievementsStartsTheAchievementsScreen()
    {
        runStartup();

        activity.showAchievements();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
        // The started intent must carry request code 1005 and the VIEW_ACHIEVEMENTS action.
        assertEquals( 1005, started.requestCode );
        assertEquals( "com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction() );
    }

    @Test
    public void resetAchievementsPostsWithTheGamesAuthorization() throws Exception
    {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>( 4 );
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            requests.add( exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst( "Authorization" ) );
            // A 204 status with length -1 sends no response body.
            exchange.sendResponseHeaders( 204, -1 );
            exchange.close();
        } );
        server.start();
        try
        {
            // feral.games.url points the reset call at this local server; it is cleared in finally
            // so other tests get the default.
            System.setProperty( "feral.games.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" );
            runStartup();

            activity.resetAchievements();
            ShadowLooper.idleMainLooper();

            // The request arrives on the server's own thread, so the queue is polled with a
            // ten-second limit.
            String request = requests.poll( 10, TimeUnit.SECONDS );
            assertNotNull( request );
            // The Authorization header must be a Bearer token starting with local-; on failure the
            // message shows the whole request line.
            assertTrue( request, request.startsWith( "POST /games/v1management/achievements/reset Bearer local-" ) );
        }
        finally
        {
            System.clearProperty( "feral.games.url" );
            server.stop( 0 );
        }
    }

    @Test
    public void reviewRequestRunsTheReviewFlowOnce()
    {
        assertFalse( activity.HasPlaystoreReviewBeenGiven() );
        // launchedFlows is static, so the count before the call serves as the baseline.
        int launched = ReviewManager.launchedFlows.get();

        activity.onRequestPlaystoreReview();
        ShadowLooper.idleMainLooper();

        // Exactly one flow is launched, and the review-given flag then reads true.
        assertEquals( launched + 1, ReviewManager.launchedFlows.get() );
        assertTrue( activity.HasPlaystoreReviewBeenGiven() );
    }

    @Test
    public void storePageOpensInThePlayStore()
    {
        // The intent must name the Play Store package and the details URL for the given id.
        activity.openStorePage( "com.example.game" );

        Intent intent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        assertEquals( "https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString() );
        assertEquals( "com.android.vending", intent.getPackage() );
    }
}
