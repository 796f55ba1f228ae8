/*
 * Exercises the activity's Drive cloud saves, cloud lock and space query against a
 * LocalDriveServer that is started for each test, with its URL published through the
 * feral.drive.url system property. Each test builds the activity with startDrive and grants access
 * through onActivityResult. It then acts the way the engine does. Syncs are started on the test
 * thread and their completion line is read from the EngineRecord log. The blocking lock and space
 * calls run on a worker thread through offMain. Save files live under the app's external files
 * directory in Documents, split into the slots and profile folders that startDrive registers.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.googleapis.drive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Drive cloud saves and the cloud lock, the engine's calls played against the local Drive server
 * (one file per listing page, so every listing pages).
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest
{
    /**
     * Quota given to the local server. The expected remaining space and the size of the oversized
     * save are both derived from it, so changing it moves both. For example, 4096 minus the 8
     * bytes of "device-1" gives 4088.
     */
    private static final long LIMIT = 4096;

    private LocalDriveServer server;
    private EngineRecord engine;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // The URL is set once per test, so a second activity built by startDrive in the same test
        // talks to the same server and sees the uploads of the first.
        server = new LocalDriveServer( LIMIT, 1 ).start();
        System.setProperty( "feral.drive.url", server.url() );
        // Marking here sets the start offset to the log's current end, so lines left by earlier
        // tests in the shared log file are never seen.
        engine = new EngineRecord().mark();
        activity = startDrive();
    }

    @After
    public void tearDown()
    {
        // JUnit runs this after a failed assertion too, so each test's server is stopped before
        // the next one starts.
        server.stop();
    }

    /** The activity as the engine sets up its Drive layer: two save folders under Documents. */
    private MainActivity startDrive()
    {
        // setup() takes the activity through create, start and resume before any Drive call below
        // is made on it.
        MainActivity started = Robolectric.buildActivity( MainActivity.class ).setup().get();
        started.initialiseFeralCloudDrive();
        started.setDriveCloudRootFolder( "saves" );
        started.setDriveLocalRootFolder( "Documents", true );
        // These folder names must match the paths that write() uses, for example
        // Documents/slots/slot1.sav, or the saves fall outside what a sync covers.
        started.addSaveGameFolder( "slots", false );
        started.addSaveGameFolder( "profile", false );
        return started;
    }

    /** The consent screen's answer, granting drive.file, as it comes back to the activity. */
    private void authorize( MainActivity target ) throws Exception
    {
        Intent data = new Intent();
        // The result intent carries two extras, a success Status under "status" and the
        // AuthorizationResult under "authorization_result", both serialized with
        // SafeParcelableSerializer.
        SafeParcelableSerializer.serializeToIntentExtra( Status.RESULT_SUCCESS, data, "status" );
        AuthorizationResult granted = new AuthorizationResult( null, "token", null,
                List.of( "https://www.googleapis.com/auth/drive.file" ), null, null );
        SafeParcelableSerializer.serializeToIntentExtra( granted, data, "authorization_result" );
        // The grant is delivered with request code 1007 and RESULT_OK. The refusal later in this
        // class uses 1002 with RESULT_CANCELED instead.
        target.onActivityResult( 1007, Activity.RESULT_OK, data );
        // Availability is set asynchronously, so this polls every 20 ms up to 500 times (about 10
        // s) before the assertion decides.
        for ( int i = 0; i < 500 && !target.isGoogleDriveAvailable(); i++ )
            Thread.sleep( 20 );
        assertTrue( target.isGoogleDriveAvailable() );
    }

    /** Runs a blocking engine call off the main thread, as the engine does, for at most 10 s. */
    private static <T> T offMain( Callable<T> call ) throws Exception
    {
        FutureTask<T> task = new FutureTask<>( call );
        new Thread( task ).start();
        // On a timeout, get throws TimeoutException so the test fails instead of hanging, but the
        // worker thread is not stopped. Exceptions thrown by the call come back wrapped in
        // ExecutionException.
        return task.get( 10, TimeUnit.SECONDS );
    }

    /** Starts a sync and returns the engine's completion call. */
    private String sync( MainActivity target ) throws Exception
    {
        // Re-marking before the trigger means await only sees this sync's completion line.
        // Otherwise the "true" from an earlier sync in the same test would be returned again.
        engine.mark();
        // triggerDriveSync reports whether a sync started. It returns false before authorization,
        // as authorizationConnectsDriveAndARefusalTurnsItOff shows.
        assertTrue( target.triggerDriveSync( false, false, false ) );
        // Returns the whole line, for example "nativeSyncCompleteCallback(true)", or null if no
        // such line appears within 10 s.
        return engine.await( "nativeSyncCompleteCallback" );
    }

    private File save( String path )
    {
        // Always resolved through the first activity, so save("slots/slot1.sav") is <external
        // files>/Documents/slots/slot1.sav. The fresh-folder test relies on a second activity of
        // the same app using this same directory.
        return new File( activity.getExternalFilesDir( null ), "Documents/" + path );
    }

    private void write( String path, byte[] content ) throws Exception
    {
        // mkdirs creates Documents/slots or Documents/profile on first use. Its result is ignored
        // because the folder may already exist.
        save( path ).getParentFile().mkdirs();
        Files.write( save( path ).toPath(), content );
    }

    private String read( String path ) throws Exception
    {
        return new String( Files.readAllBytes( save( path ).toPath() ), StandardCharsets.UTF_8 );
    }

    @Test
    public void savesGoUpToDriveAndComeBackIntoAFreshFolder() throws Exception
    {
        authorize( activity );
        write( "slots/slot1.sav", "first slot".getBytes( StandardCharsets.UTF_8 ) );
        write( "slots/slot2.sav", "second slot".getBytes( StandardCharsets.UTF_8 ) );
        write( "profile/profile.sav", "profile".getBytes( StandardCharsets.UTF_8 ) );
        // This first sync must upload all three files, since the second activity below can only
        // restore what reached the server.
        assertEquals( "nativeSyncCompleteCallback(true)", sync( activity ) );

        // Another device: no local saves, a new Drive layer
        for ( String path : new String[] { "slots/slot1.sav", "slots/slot2.sav", "profile/profile.sav" } )
            assertTrue( save( path ).delete() );
        // A second activity gets its own Drive layer on the same server. With the three local
        // files deleted, its sync has to download every one of them.
        MainActivity fresh = startDrive();
        authorize( fresh );
        assertEquals( "nativeSyncCompleteCallback(true)", sync( fresh ) );
        assertEquals( "first slot", read( "slots/slot1.sav" ) );
        assertEquals( "second slot", read( "slots/slot2.sav" ) );
        assertEquals( "profile", read( "profile/profile.sav" ) );
    }

    @Test
    public void authorizationConnectsDriveAndARefusalTurnsItOff() throws Exception
    {
        // Before access is granted nothing reaches Drive, and a refused sync leaves no sync running
        assertFalse( activity.isGoogleDriveAvailable() );
        // With no access yet the sync is refused outright, and the space and lock reads fall back
        // to -2 and "".
        assertFalse( activity.triggerDriveSync( false, false, false ) );
        assertEquals( -2L, activity.getDriveRemainingSpace() );
        assertEquals( "", activity.getCloudLockDeviceHash() );

        authorize( activity );
        // Granting access tells the engine its access request is complete, in addition to marking
        // Drive available.
        assertNotNull( engine.find( "nativeGoogleDriveAccessRequestComplete" ) );
        assertEquals( "nativeSyncCompleteCallback(true)", sync( activity ) );

        // Request code 1002 with RESULT_CANCELED and no data is the refusal. The disabling work is
        // posted, so the main looper is idled before the checks.
        activity.onActivityResult( 1002, Activity.RESULT_CANCELED, null );
        ShadowLooper.idleMainLooper();
        assertEquals( "nativeSetGoogleDriveEnabled(false)", engine.find( "nativeSetGoogleDriveEnabled" ) );
        // The default is true, so only a stored false for UseDriveSaveSync passes.
        assertFalse( activity.getSharedPreferences().getBoolean( "UseDriveSaveSync", true ) );
    }

    @Test
    public void cloudLockIsReadBackByItsDeviceHashAndDeleted() throws Exception
    {
        authorize( activity );
        // Lock calls block on network work, so every one runs off the main thread through offMain,
        // as the engine's calls do.
        offMain( () -> { activity.createCloudLock( "device-1" ); return null; } );
        assertEquals( "device-1", offMain( activity::getCloudLockDeviceHash ) );

        // A second lock replaces the first
        offMain( () -> { activity.createCloudLock( "device-2" ); return null; } );
        assertEquals( "device-2", offMain( activity::getCloudLockDeviceHash ) );

        offMain( () -> { activity.deleteCloudLock( false ); return null; } );
        // After deletion, reading the lock gives the same empty string as having no access at all.
        assertEquals( "", offMain( activity::getCloudLockDeviceHash ) );
    }

    @Test
    public void remainingSpaceIsLimitMinusUsage() throws Exception
    {
        authorize( activity );
        offMain( () -> { activity.createCloudLock( "device-1" ); return null; } );
        // The server counts the lock's content as usage, so with LIMIT 4096 and "device-1" the
        // expected value is 4088. This holds only while the lock is the only stored file.
        assertEquals( LIMIT - "device-1".length(), (long) offMain( activity::getDriveRemainingSpace ) );

        // Drive gone: no space known, no lock read, and neither call hangs
        server.stop();
        // With the server down, both reads must return their fallbacks within offMain's 10 s
        // instead of blocking.
        assertEquals( -2L, (long) offMain( activity::getDriveRemainingSpace ) );
        assertEquals( "", offMain( activity::getCloudLockDeviceHash ) );
    }

    @Test
    public void failedSyncReportsFalseAndALaterSyncStillRuns() throws Exception
    {
        authorize( activity );
        // A save larger than the Drive quota: its upload is refused
        byte[] large = new byte[(int) LIMIT * 2];
        // The fixed seed 1 makes the 8192 bytes, twice LIMIT, the same on every run, so the upload
        // is always over the quota.
        new Random( 1 ).nextBytes( large );
        write( "slots/large.sav", large );
        assertEquals( "nativeSyncCompleteCallback(false)", sync( activity ) );

        // Removing the oversized file leaves nothing over quota. The second sync must then still
        // start and report true, showing the failed one left no sync stuck.
        assertTrue( save( "slots/large.sav" ).delete() );
        write( "slots/slot1.sav", "first slot".getBytes( StandardCharsets.UTF_8 ) );
        assertEquals( "nativeSyncCompleteCallback(true)", sync( activity ) );
    }
}
