/*
 * Robolectric tests that drive a set-up MainActivity through each engine-facing service, checking
 * the platform side through shadows and the native calls through an EngineRecord. Each test starts
 * with a fresh activity; setup drains the start queue and marks the record, so later lookups see
 * only what the test itself caused. Results of started activities are fed back with receiveResult,
 * and asynchronous work is waited for by polling, by idling the main looper or by engine.await.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.belrebex.nativeframework.UtilitiesInterface;
import com.belrebex.nativeframework.types.BatteryStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The services the activity offers the engine directly: sharing, email, documents, URLs, downloads, media scan, storage,
 * zip, device status, the engine's preferences and lifecycle reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityServicesTest
{
    /**
     * Captures the activity's calls into native code as text such as
     * nativeCreateDocumentComplete(true), so the tests can assert on names and arguments.
     */
    private EngineRecord engine;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startActivity() throws Exception
    {
        engine = new EngineRecord();
        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        shadow = shadowOf( activity );
        // Drains any activity started during setup, so each test's first getNext call sees only
        // the launch it caused.
        shadow.getNextStartedActivityForResult();
        // Marked after setup, so calls made while the activity was created do not match a find.
        engine.mark();
    }

    /**
     * Writes the text as UTF-8 under the app's files dir, creating subfolders such as saves, and
     * returns the file.
     */
    private File file( String name, String text ) throws Exception
    {
        File file = new File( activity.getFilesDir(), name );
        file.getParentFile().mkdirs();
        Files.write( file.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
        return file;
    }

    /**
     * Resolves a shared URI's path against the cache dir; the assertions that use this rely on the
     * activity placing its shared copies there.
     */
    private String read( Uri uri ) throws Exception
    {
        return new String( Files.readAllBytes( new File( activity.getCacheDir(), uri.getPath() ).toPath() ), StandardCharsets.UTF_8 );
    }

    @Test
    public void shareEmailAndCreateDocumentHandTheirResultsToTheEngine() throws Exception
    {
        activity.doShareTextIntent( "Look at this" );
        IntentForResult text = shadow.getNextStartedActivityForResult();
        // The share chooser is started for a result, with request code 1004.
        assertEquals( 1004, text.requestCode );
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read one level
        // down.
        assertEquals( "Look at this", text.intent.<Intent>getParcelableExtra( Intent.EXTRA_INTENT ).getStringExtra( Intent.EXTRA_TEXT ) );
        // A second share while the chooser is open is dropped
        activity.doShareContentIntent( "image/png", null, new byte[]{ 1 } );
        assertNull( shadow.getNextStartedActivityForResult() );
        // Delivering the chooser's result reports completion to the engine and lets the next share
        // start.
        shadow.receiveResult( text.intent, Activity.RESULT_OK, null );
        assertNotNull( engine.find( "nativeShareContentComplete" ) );

        activity.doShareContentIntent( "image/png", null, "PNGDATA".getBytes( StandardCharsets.UTF_8 ) );
        Uri stream = shadow.getNextStartedActivityForResult().intent.<Intent>getParcelableExtra( Intent.EXTRA_INTENT ).getParcelableExtra( Intent.EXTRA_STREAM );
        // No name was given, yet the shared file still ends in .png, matching the image/png type.
        assertTrue( stream.getPath().endsWith( ".png" ) );
        assertEquals( "PNGDATA", read( stream ) );

        String first = file( "saves/one.sav", "first" ).getPath();
        String second = file( "logs/two.log", "second" ).getPath();
        // The two arrays run in parallel: each path is attached under the display name at the same
        // index.
        activity.doEmailIntent( "help@example.org", "Report", "Body", new String[]{ first, second }, new String[]{ "one.txt", "two.txt" } );
        IntentForResult email = shadow.getNextStartedActivityForResult();
        assertEquals( 1003, email.requestCode );
        assertArrayEquals( new String[]{ "help@example.org" }, email.intent.getStringArrayExtra( Intent.EXTRA_EMAIL ) );
        ArrayList<Uri> streams = email.intent.getParcelableArrayListExtra( Intent.EXTRA_STREAM );
        assertEquals( "first", read( streams.get( 0 ) ) );
        assertEquals( "second", read( streams.get( 1 ) ) );
        // The second attachment's path ends in its display name, not in the original two.log.
        assertTrue( streams.get( 1 ).getPath().endsWith( "/two.txt" ) );
        shadow.receiveResult( email.intent, Activity.RESULT_OK, null );
        assertNotNull( engine.find( "nativeSendEmailComplete" ) );

        activity.doCreateDocumentIntent( "text/plain", "", "save.txt", new byte[]{ 1 } );
        IntentForResult create = shadow.getNextStartedActivityForResult();
        assertEquals( 1006, create.requestCode );
        // A cancelled picker must reach the engine as a false completion.
        shadow.receiveResult( create.intent, Activity.RESULT_CANCELED, null );
        assertEquals( "nativeCreateDocumentComplete(false)", engine.find( "nativeCreateDocumentComplete" ) );

        // Marked again so the find below cannot match the earlier false report.
        engine.mark();
        activity.doCreateDocumentIntent( "text/plain", "", "save.txt", "saved game".getBytes( StandardCharsets.UTF_8 ) );
        File chosen = new File( activity.getCacheDir(), "chosen.txt" );
        // The picker's result carries a file URI; on success the activity writes the bytes given
        // at request time into that file.
        shadow.receiveResult( shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData( Uri.fromFile( chosen ) ) );
        assertEquals( "saved game", new String( Files.readAllBytes( chosen.toPath() ), StandardCharsets.UTF_8 ) );
        assertEquals( "nativeCreateDocumentComplete(true)", engine.find( "nativeCreateDocumentComplete" ) );
    }

    @Test
    public void urlDownloadAndMediaScan() throws Exception
    {
        // doViewIntent returns true once it has started a view of the URL.
        assertTrue( activity.doViewIntent( "https://example.org/news" ) );
        assertEquals( "https://example.org/news", shadow.getNextStartedActivity().getDataString() );

        byte[] body = "downloaded bytes".getBytes( StandardCharsets.UTF_8 );
        // A local HTTP server on a free port serves the fixed body, so the download needs no
        // outside network.
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/patch.bin", exchange -> { exchange.sendResponseHeaders( 200, body.length ); exchange.getResponseBody().write( body ); exchange.close(); } );
        server.start();
        File target = new File( activity.getFilesDir(), "downloads/patch.bin" );
        try
        {
            activity.downloadFile( "http://127.0.0.1:" + server.getAddress().getPort() + "/patch.bin", target.getPath() );
            // The download runs off the test thread; the loop polls up to 100 times at 100 ms,
            // about ten seconds, until the file reaches the body's length.
            for ( int wait = 0; wait < 100 && target.length() != body.length; wait++ )
                Thread.sleep( 100 );
        }
        finally
        {
            // stop(0) shuts the server down at once, even when the wait ran out.
            server.stop( 0 );
        }
        assertArrayEquals( body, Files.readAllBytes( target.toPath() ) );

        // The scan request is the last broadcast sent and carries a file URI of the downloaded
        // target.
        activity.scanMedia( target.getPath() );
        List<Intent> broadcasts = shadowOf( activity.getApplication() ).getBroadcastIntents();
        Intent scan = broadcasts.get( broadcasts.size() - 1 );
        assertEquals( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction() );
        assertEquals( Uri.fromFile( target ), scan.getData() );
    }

    @Test
    public void storageZipAndSettingsScreens() throws Exception
    {
        StorageStatsManager statsManager = activity.getSystemService( StorageStatsManager.class );
        // The shadow reports 3000 free bytes out of 8000 on the default volume, and the app's
        // stats list 1200 code bytes; the three getters must return exactly these.
        shadowOf( statsManager ).setStorageDeviceFreeAndTotalBytes( StorageManager.UUID_DEFAULT, 3000L, 8000L );
        StorageStats stats = new StorageStats();
        stats.codeBytes = 1200L;
        shadowOf( statsManager ).addStorageStats( StorageManager.UUID_DEFAULT, activity.getPackageName(), Process.myUserHandle(), stats );
        assertEquals( 8000L, activity.getStorageBytes() );
        assertEquals( 3000L, activity.getStorageFreeBytes() );
        assertEquals( 1200L, activity.getAppBytes() );

        File root = file( "zip_root/a.txt", "alpha" ).getParentFile();
        file( "zip_root/saves/b.txt", "beta" );
        File zip = new File( activity.getCacheDir(), "out.zip" );
        MessageDigest digest = MessageDigest.getInstance( "SHA-256" );
        // Entries are named by their paths relative to root, and the digest is fed each file's
        // contents in order, so it must equal SHA-256 of alphabeta.
        assertTrue( UtilitiesInterface.Files.zipFiles( root, new String[]{ "a.txt", "saves/b.txt" }, zip, null, digest ) );
        List<String> entries = new ArrayList<>();
        try ( ZipFile archive = new ZipFile( zip ) )
        {
            for ( ZipEntry entry : Collections.list( archive.entries() ) )
                entries.add( entry.getName() + "=" + new String( archive.getInputStream( entry ).readAllBytes(), StandardCharsets.UTF_8 ) );
        }
        assertEquals( List.of( "a.txt=alpha", "saves/b.txt=beta" ), entries );
        assertArrayEquals( MessageDigest.getInstance( "SHA-256" ).digest( "alphabeta".getBytes( StandardCharsets.UTF_8 ) ), digest.digest() );
        // A missing file fails the whole archive and leaves none behind
        File failed = new File( activity.getCacheDir(), "failed.zip" );
        assertFalse( UtilitiesInterface.Files.zipFiles( root, new String[]{ "a.txt", "absent.txt" }, failed, "secret", null ) );
        assertFalse( failed.exists() );

        // Each settings opener starts one activity, whose action is read back from the shadow.
        activity.openStorageSettings();
        assertEquals( "android.settings.INTERNAL_STORAGE_SETTINGS", shadow.getNextStartedActivity().getAction() );
        activity.openBateryOptimizationSettings();
        assertEquals( Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadow.getNextStartedActivity().getAction() );
        activity.openNotificationSettings();
        Intent notifications = shadow.getNextStartedActivity();
        assertEquals( Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction() );
        // Notification settings are opened for this package, named in EXTRA_APP_PACKAGE.
        assertEquals( activity.getPackageName(), notifications.getStringExtra( Settings.EXTRA_APP_PACKAGE ) );
    }

    @Test
    public void batteryAtTwoLevelsPowerSaveAndThermalStatus() throws Exception
    {
        Context app = activity.getApplicationContext();
        // Sticky broadcasts stay available, so getBatteryStatus reads the latest one; level 40 on
        // a scale of 100 gives 40.
        app.sendStickyBroadcast( battery( 40, BatteryManager.BATTERY_STATUS_CHARGING ) );
        BatteryStatus charging = activity.getBatteryStatus();
        assertEquals( 40, charging.level );
        assertTrue( charging.charging );

        PowerManager power = activity.getSystemService( PowerManager.class );
        shadowOf( power ).setIsPowerSaveMode( true );
        app.sendStickyBroadcast( battery( 80, BatteryManager.BATTERY_STATUS_DISCHARGING ) );
        // The power-save change is broadcast and the main looper idled, so the activity's receiver
        // runs before the next read.
        app.sendBroadcast( new Intent( PowerManager.ACTION_POWER_SAVE_MODE_CHANGED ) );
        ShadowLooper.idleMainLooper();
        BatteryStatus later = activity.getBatteryStatus();
        assertEquals( 80, later.level );
        assertFalse( later.charging );
        assertTrue( later.powerSaveMode );

        // The battery optimization state is read straight from the PowerManager shadow.
        shadowOf( power ).setIgnoringBatteryOptimizations( activity.getPackageName(), true );
        assertTrue( activity.isIgnoringBatteryOptimizations() );
        shadowOf( power ).setCurrentThermalStatus( PowerManager.THERMAL_STATUS_SEVERE );
        // The thermal change needs an idle to reach the activity's listener before
        // getThermalStatus is read.
        ShadowLooper.idleMainLooper();
        assertEquals( PowerManager.THERMAL_STATUS_SEVERE, activity.getThermalStatus() );
    }

    /**
     * Builds a battery intent on a 0 to 100 scale, so the level equals the percentage.
     */
    private static Intent battery( int level, int status )
    {
        return new Intent( Intent.ACTION_BATTERY_CHANGED ).putExtra( BatteryManager.EXTRA_LEVEL, level )
                .putExtra( BatteryManager.EXTRA_SCALE, 100 ).putExtra( BatteryManager.EXTRA_STATUS, status );
    }

    @Test
    public void networkTypeCapabilityOperatorAndAChange() throws Exception
    {
        ConnectivityManager connectivity = activity.getSystemService( ConnectivityManager.class );
        // The shadow's default active network is given made-up capabilities; swapping them changes
        // what the activity reports without any new network.
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf( wifi ).addTransportType( NetworkCapabilities.TRANSPORT_WIFI );
        shadowOf( wifi ).addCapability( NetworkCapabilities.NET_CAPABILITY_INTERNET );
        shadowOf( connectivity ).setNetworkCapabilities( network, wifi );
        // With these capabilities, Wi-Fi transport reports as 2 and cellular as 1.
        assertEquals( 2, activity.getNetworkType() );
        assertTrue( activity.hasNetworkCapability( NetworkCapabilities.NET_CAPABILITY_INTERNET ) );
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf( cellular ).addTransportType( NetworkCapabilities.TRANSPORT_CELLULAR );
        shadowOf( connectivity ).setNetworkCapabilities( network, cellular );
        assertEquals( 1, activity.getNetworkType() );

        shadowOf( activity.getSystemService( TelephonyManager.class ) ).setNetworkOperatorName( "Carrier" );
        assertEquals( "Carrier", activity.getNetworkOperatorName() );

        // Registration adds callbacks to the shadow; each one is then called directly with the
        // Wi-Fi capabilities to trigger a change report.
        assertTrue( activity.registerNetworkConfigurationListener() );
        for ( ConnectivityManager.NetworkCallback callback : shadowOf( connectivity ).getNetworkCallbacks() )
            callback.onCapabilitiesChanged( network, wifi );
        assertEquals( "nativeNetworkConfigurationChanged(true)", engine.find( "nativeNetworkConfigurationChanged" ) );
        assertTrue( activity.unregisterNetworkConfigurationListener() );
        // Unregistering must leave no callback behind on the shadow.
        assertTrue( shadowOf( connectivity ).getNetworkCallbacks().isEmpty() );
    }

    @Test
    public void deviceFactsPreferencesAndLifecycleReports() throws Exception
    {
        // The secure setting is written first, so getAndroidID returns the value just put.
        Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd" );
        assertEquals( "0123abcd", activity.getAndroidID() );
        // With the default display, the current and maximum bounds coincide.
        assertEquals( activity.getMaximumBounds(), activity.getBounds() );
        // The default configuration is not tablet-wide; aWideScreenIsATablet checks the opposite.
        assertFalse( activity.isMachineTablet() );
        assertEquals( 110875, activity.getDataVersion() );
        // The text comes back unchanged, and the native call is recorded with it.
        assertEquals( "Score: 5", activity.getReplacedString( "Score: 5" ) );
        assertEquals( "nativeStringReplace(\"Score: 5\")", engine.find( "nativeStringReplace" ) );

        // The engine's preferences: add keeps an existing value, set replaces it
        assertNull( activity.getAndroidPreference( "LastLevel" ) );
        activity.addAndroidPreference( "LastLevel", "3" );
        activity.addAndroidPreference( "LastLevel", "9" );
        assertEquals( "3", activity.getAndroidPreference( "LastLevel" ) );
        activity.setAndroidPreference( "LastLevel", "4" );
        assertEquals( "4", activity.getAndroidPreference( "LastLevel" ) );
        // setCurrentLocale persists the code under the _locale preference key.
        activity.setCurrentLocale( "fr" );
        assertEquals( "fr", activity.getAndroidPreference( "_locale" ) );

        // A view intent delivered to the running activity is handed to the engine as an app link.
        controller.newIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( "game://invite/42" ) ) );
        assertEquals( "nativeSetAppLink(\"game://invite/42\")", engine.find( "nativeSetAppLink" ) );
        // UI_HIDDEN must not be reported as low memory; BACKGROUND must be.
        activity.onTrimMemory( ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN );
        assertNull( engine.find( "nativeLowMemory" ) );
        activity.onTrimMemory( ComponentCallbacks2.TRIM_MEMORY_BACKGROUND );
        assertNotNull( engine.find( "nativeLowMemory" ) );
        activity.onMultiWindowModeChanged( true, new Configuration() );
        assertEquals( "nativeSendWindowedModeAnalytics(true)", engine.find( "nativeSendWindowedModeAnalytics" ) );
        // Pausing stores Backgrounded as 1 in the engine's preferences.
        controller.pause();
        assertEquals( "1", activity.getAndroidPreference( "Backgrounded" ) );
    }

    @Test
    public void foldStateFollowsTheWindowLayoutTracker() throws Exception
    {
        // A restart registers the listener again, and the library's backend (no window extensions here) has no features
        controller.pause().stop();
        // Marked between stop and start, so the awaited report is the one from the restart.
        engine.mark();
        controller.start();
        assertEquals( "nativeOnFoldStateChange(false, false)", engine.await( "nativeOnFoldStateChange" ) );

        // A horizontal, half-opened fold across an 800-wide window; isSeparating is false.
        FoldingFeature fold = new FoldingFeature()
        {
            public Rect getBounds() { return new Rect( 0, 400, 800, 400 ); }
            public boolean isSeparating() { return false; }
            public OcclusionType getOcclusionType() { return OcclusionType.NONE; }
            public Orientation getOrientation() { return Orientation.HORIZONTAL; }
            public State getState() { return State.HALF_OPENED; }
        };
        MutableStateFlow<WindowLayoutInfo> layouts = StateFlowKt.MutableStateFlow( new WindowLayoutInfo( Collections.singletonList( fold ) ) );
        // Every window the tracker is asked about gets this flow, so the next activity sees the
        // fold.
        WindowInfoTracker.overrideDecorator( tracker -> window -> layouts );
        try
        {
            engine.mark();
            // A new activity is built so that its listener subscribes through the overridden
            // tracker.
            MainActivity folding = Robolectric.buildActivity( MainActivity.class ).setup().get();
            assertEquals( "nativeOnFoldStateChange(true, true)", engine.await( "nativeOnFoldStateChange" ) );
            assertTrue( folding.isDeviceFoldable() );
            engine.mark();
            // Emptying the features drops the report's first value to false while the second stays
            // true.
            layouts.setValue( new WindowLayoutInfo( Collections.emptyList() ) );
            assertEquals( "nativeOnFoldStateChange(false, true)", engine.await( "nativeOnFoldStateChange" ) );
        }
        finally
        {
            // Resetting in finally restores the default tracker for later tests, even when an
            // assertion fails.
            WindowInfoTracker.reset();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aWideScreenIsATablet()
    {
        // The sw600dp qualifier gives a smallest width of 600dp, which isMachineTablet counts as a
        // tablet.
        assertTrue( activity.isMachineTablet() );
    }

    @Test
    public void restartRelaunchesAndEndsTheProcess() throws Exception
    {
        // The process exit is turned into an exception, so that the test's own JVM goes on
        System.setSecurityManager( new SecurityManager()
        {
            // Every permission check passes, so installing and later removing this manager is not
            // itself refused.
            @Override
            public void checkPermission( Permission permission )
            {
            }

            @Override
            public void checkExit( int status )
            {
                throw new SecurityException( "exit " + status );
            }
        } );
        // Stays null if restartApp returns without trying to exit.
        String exit = null;
        try
        {
            activity.restartApp();
        }
        catch ( SecurityException e )
        {
            exit = e.getMessage();
        }
        finally
        {
            // Removed in finally so later tests run without it.
            System.setSecurityManager( null );
        }
        assertEquals( "exit 0", exit );
        assertTrue( activity.isFinishing() );
        // Before exiting, the activity finished itself and started a fresh MainActivity.
        assertEquals( MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName() );
    }
}
