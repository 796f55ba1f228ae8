/*
 * Drives MainActivity, the notification trampoline activity and the push messaging service under
 * Robolectric, and checks what reaches the notification manager and the engine. Each test starts
 * with a fully set-up activity and an engine record marked after setup, so find() only sees calls
 * the test itself causes. Posting depends on POST_NOTIFICATIONS, which a test grants through the
 * application's shadow. An action id travels on a tap intent or a relaunch only while it is
 * registered through the static action-hook calls.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belrebex.framework.FeralNotificationActivity;
import com.belrebex.framework.firebase.FeralCloudMessagingService;
import com.belrebex.nativeframework.FeralNotificationActivityInterface;
import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.DispatchTask;

/**
 * Local notifications and push messages: the engine posts and cancels notifications, a tap hands the action back to
 * the engine, and the push token reaches the engine once the notification permission is held.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
    /**
     * Records the engine's native calls; find(name) returns the formatted call, such as
     * nativeOnMessageActionCallback("a"), or null when no such call was seen since the last mark.
     */
    private EngineRecord engine;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Shadow of the real NotificationManager, used to read posted notifications back by their id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void startActivity() throws Exception
    {
        engine = new EngineRecord();
        // setup() runs the create, start and resume lifecycle, so the activity is live before any
        // notification call.
        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        notifications = shadowOf( (NotificationManager) activity.getSystemService( NotificationManager.class ) );
        // Marking after setup keeps calls made during activity startup out of later find()
        // results.
        engine.mark();
    }

    private void grantNotifications()
    {
        // Granted on the application's shadow, which is where the activity's permission check
        // looks; the first test shows that nothing is posted before this.
        shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
    }

    @Test
    public void twoNotificationsKeepTheirActionsAndATapReachesTheEngine() throws Exception
    {
        // Without the permission nothing is posted
        activity.sendNotification( "None", "Body", 4, "a" );
        // size() counts all posted notifications, so zero means the call with id 4 posted nothing
        // at all.
        assertEquals( 0, notifications.size() );

        grantNotifications();
        // Both action ids are registered before posting, so each notification carries its id as
        // the feral_action_id extra of its tap intent.
        FeralNotificationActivityInterface.staticSetActionCallbackHook( "a" );
        FeralNotificationActivityInterface.staticSetActionCallbackHook( "b" );
        // The third argument is the notification id, which getNotification(5) and
        // getNotification(6) read back below.
        activity.sendNotification( "First", "Body one", 5, "a" );
        activity.sendNotification( "Second", "Body two", 6, "b" );

        Notification first = notifications.getNotification( 5 );
        // Local notifications go to the channel named push, the same channel the pushed message
        // uses in the last test.
        assertEquals( "push", first.getChannelId() );
        assertEquals( "First", first.extras.getString( Notification.EXTRA_TITLE ) );
        // getSavedIntent() unwraps the PendingIntent into the Intent a tap would deliver.
        Intent tap = shadowOf( first.contentIntent ).getSavedIntent();
        assertEquals( "a", tap.getStringExtra( "feral_action_id" ) );
        // The second post must not overwrite the first one's intent: each notification keeps its
        // own action id.
        assertEquals( "b", shadowOf( notifications.getNotification( 6 ).contentIntent ).getSavedIntent().getStringExtra( "feral_action_id" ) );

        // The tap brings the running activity forward with the first notification's action
        controller.newIntent( tap );
        // The tap is delivered to the running activity through newIntent rather than a fresh
        // launch, and the engine must get the first notification's action id.
        assertEquals( "nativeOnMessageActionCallback(\"a\")", engine.find( "nativeOnMessageActionCallback" ) );

        // Cancelling by id removes only that notification, so id 6 stays posted.
        activity.cancelNotification( 5 );
        assertNull( notifications.getNotification( 5 ) );
        assertNotNull( notifications.getNotification( 6 ) );
    }

    @Test
    public void notificationActivityRelaunchesWithTheRegisteredActionOnly() throws Exception
    {
        // Two hooks are registered and one is removed, so the relaunches below can show the kept
        // id passing through and the removed one being dropped.
        FeralNotificationActivityInterface.staticSetActionCallbackHook( "kept" );
        FeralNotificationActivityInterface.staticSetActionCallbackHook( "gone" );
        FeralNotificationActivityInterface.staticRemoveActionCallbackHook( "gone" );

        Intent kept = relaunchFrom( "kept" );
        assertEquals( "kept", kept.getStringExtra( "feral_action_id" ) );
        // A removed id gives a relaunch intent with no feral_action_id extra at all.
        assertNull( relaunchFrom( "gone" ).getStringExtra( "feral_action_id" ) );
    }

    private Intent relaunchFrom( String actionId )
    {
        // The intent a notification tap would carry, aimed at the trampoline activity.
        Intent intent = new Intent( activity, FeralNotificationActivity.class ).putExtra( "feral_action_id", actionId );
        // Only create() is run: the trampoline starts its target and finishes inside it, which the
        // next assertion checks.
        FeralNotificationActivity trampoline = Robolectric.buildActivity( FeralNotificationActivity.class, intent ).create().get();
        assertTrue( trampoline.isFinishing() );
        // The intent the trampoline started is the one whose action extra the caller checks.
        return shadowOf( trampoline ).getNextStartedActivity();
    }

    @Test
    public void pushRegistrationWaitsForStartup() throws Exception
    {
        // Starts push registration against the live activity; idling the main looper lets any
        // posted work run before the checks.
        FeralCloudMessagingServiceInterface.staticInitialise( activity );
        ShadowLooper.idleMainLooper();
        // Startup stays at the licence check, so the registration waits as the last step: no permission is asked for
        // and no token is fetched.
        assertNull( shadowOf( activity ).getLastRequestedPermission() );
        // The registration is queued as a DispatchTask at the end of pendingStartupSteps instead
        // of running now.
        assertTrue( activity.pendingStartupSteps.getLast() instanceof DispatchTask );
        assertNull( engine.find( "nativeTokenObtained" ) );
    }

    @Test
    public void pushServiceShowsMessagesAndHandsOnNewTokens() throws Exception
    {
        grantNotifications();
        FeralNotificationActivityInterface.staticSetActionCallbackHook( "offer" );
        // A messaging event built by hand: the gcm.notification extras give the title and body
        // that are read back below, and feral_action_id rides along as data.
        Intent message = new Intent( FirebaseMessagingService.ACTION_MESSAGING_EVENT )
                .putExtra( "gcm.notification.title", "News" )
                .putExtra( "gcm.notification.body", "Pushed" )
                .putExtra( "feral_action_id", "offer" );
        // startCommand delivers the intent as the system would; start id 1 here and 2 for the
        // token event below.
        Robolectric.buildService( FeralCloudMessagingService.class, message ).create().startCommand( 0, 1 );

        // get(0) is enough because no other notification is posted in this test.
        Notification pushed = notifications.getAllNotifications().get( 0 );
        assertEquals( "push", pushed.getChannelId() );
        assertEquals( "News", pushed.extras.getString( Notification.EXTRA_TITLE ) );
        // The pushed notification's tap intent must carry a nonzero request code.
        assertNotEquals( 0, shadowOf( pushed.contentIntent ).getRequestCode() );

        // A messaging event that carries EXTRA_TOKEN is the new-token case, and the same string
        // must reach the engine through nativeTokenObtained.
        Intent newToken = new Intent( FirebaseMessagingService.ACTION_MESSAGING_EVENT ).putExtra( FirebaseMessagingService.EXTRA_TOKEN, "fresh" );
        Robolectric.buildService( FeralCloudMessagingService.class, newToken ).create().startCommand( 0, 2 );
        assertEquals( "nativeTokenObtained(\"fresh\")", engine.find( "nativeTokenObtained" ) );
    }
}
