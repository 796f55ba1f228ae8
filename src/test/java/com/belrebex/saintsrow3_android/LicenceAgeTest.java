/*
 * Drives the startup path from onStartupDialog through the optional age verification step to the
 * Play licence step. Outcomes are read from the ComponentDialog fragments that appear and from the
 * engine log. The age answer is preset through AgeSignalsManager.setNextAnswer before startup
 * begins. Licence answers come from the refusing server, or are replayed through ResponseCallback
 * with the request taken from the service connection's queue. Every test ends on a refusal or
 * error dialog with startup unfinished, which assertStartupStopped checks.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentDialog;
import unnamed.LicenseResponseHandler;
import unnamed.NativeServiceConnection;
import unnamed.ResponseCallback;

/**
 * The startup checks: the Play licence step, whose server refuses (no answer lets startup pass it), and the optional
 * age verification step before it, answered by the Play age signals stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceAgeTest
{
    private MainActivity activity;
    private EngineRecord engine;
    /**
     * Dialogs already checked by awaitDialog. Earlier dialogs stay in the fragment manager, so
     * without this list a later wait would return an old one.
     */
    private final List<ComponentDialog> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        activity.onWindowFocusChanged( true );
        ShadowLooper.idleMainLooper();
        // Marking after focus and idling keeps any calls these steps produce out of the record the
        // tests inspect.
        engine = new EngineRecord().mark();
    }

    // The engine asks for the startup dialog; the last flag asks for age verification.
    private void startup(boolean ageVerification)
    {
        activity.onStartupDialog( false, false, false, false, false, ageVerification );
    }

    private List<ComponentDialog> dialogs()
    {
        List<ComponentDialog> dialogs = new ArrayList<>();
        // Only fragments currently attached to the support fragment manager are counted.
        for ( Fragment fragment : activity.getSupportFragmentManager().getFragments() )
            if ( fragment instanceof ComponentDialog )
                dialogs.add( (ComponentDialog) fragment );
        return dialogs;
    }

    /**
     * Runs main-thread work up to 10 s (answers come from background threads) until a dialog not seen before shows, and
     * checks its title and message.
     */
    private ComponentDialog awaitDialog(int title, int message) throws Exception
    {
        // The first dialog that is not in seen is taken, compared by List.contains. Null after 10
        // s means no new dialog showed.
        ComponentDialog dialog = EngineRecord.poll( () -> dialogs().stream().filter( shown -> !seen.contains( shown ) ).findFirst().orElse( null ) );
        if ( dialog == null )
            throw new AssertionError( "no dialog: " + activity.getString( message ) );
        seen.add( dialog );
        // The title string is compared with getMessage() and the message string with
        // getExplanation(), as the dialog's getters are laid out.
        assertEquals( activity.getString( title ), dialog.getMessage() );
        assertEquals( activity.getString( message ), dialog.getExplanation() );
        return dialog;
    }

    private void assertStartupStopped() throws Exception
    {
        // Stopped means both conditions: no nativeStartupComplete line since the mark and
        // startupFinished still false.
        assertNull( engine.find( "nativeStartupComplete" ) );
        assertFalse( activity.startupFinished );
    }

    @Test
    public void licenceRefusedWhenTheServiceCannotBeBound() throws Exception
    {
        // Declaring the licensing action unbindable makes the bind fail. The licence error dialog
        // follows, and nativeStartupState is never sent.
        shadowOf( activity.getApplication() ).declareActionUnbindable( "com.android.vending.licensing.ILicensingService" );
        startup( false );

        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_Error );
        assertNull( engine.find( "nativeStartupState" ) );
        assertStartupStopped();
    }

    @Test
    public void licenceServerAnswersAllRefuseAndReleaseTheService() throws Exception
    {
        startup( false );
        // The licence step has queued its request and bound the service; the connection is answered on the main thread.
        while ( activity.driveServiceConnection == null )
            shadowOf( Looper.getMainLooper() ).runOneTask();
        // Main-thread tasks are run one at a time until the connection field is set, so the
        // request can be captured before the server's answer is handled.
        NativeServiceConnection connection = activity.driveServiceConnection;
        // peek leaves the request in the queue. Its nonce and packageName are reused below to
        // build replayed answers.
        LicenseResponseHandler request = (LicenseResponseHandler) connection.queue.peek();

        // The engine's server answers not licensed; once answered, the service is unbound.
        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_NotLicensed );
        // Once an answer has arrived, the connection must appear among the shadow application's
        // unbound connections.
        assertTrue( shadowOf( activity.getApplication() ).getUnboundServiceConnections().contains( connection ) );

        // Playing the engine: a server failure is an error; a "licensed" answer whose signature no key verifies is not.
        new ResponseCallback( connection, request ).verifyLicense( 4, null, null );
        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_Error );
        // The signed data is built from 0, the captured nonce and package name joined by "|", with
        // a fixed signature string. The answer must end as not licensed rather than as an error.
        new ResponseCallback( connection, request ).verifyLicense( 0, "0|" + request.nonce + "|" + request.packageName, "c2lnbmF0dXJl" );
        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_NotLicensed );
        // None of the replayed answers may complete startup.
        assertStartupStopped();
    }

    @Test
    public void sharedAgeSignalMovesStartupOnToTheLicenceCheck() throws Exception
    {
        // A SHARED result carrying an install id, with no exception. The activity must keep the
        // id, as checked below.
        AgeSignalsManager.setNextAnswer( new AgeSignalsAccessResult( AgeSignalsAccessResult.SHARED, "install-7" ), null );
        startup( true );

        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_NotLicensed );
        // The nativeStartupState line shows the age step passed and startup moved on, before the
        // licence step refuses.
        assertNotNull( engine.find( "nativeStartupState" ) );
        assertEquals( "install-7", activity.getAgeVerificationInstallId() );
        assertStartupStopped();
    }

    @Test
    public void unsharedAgeSignalStopsStartupWithoutRetry() throws Exception
    {
        AgeSignalsManager.setNextAnswer( new AgeSignalsAccessResult( AgeSignalsAccessResult.NOT_SHARED, null ), null );
        startup( true );

        ComponentDialog dialog = awaitDialog( R.string.GenericUI_AgeVerification_Required, R.string.GenericUI_AgeVerification_Unapproved );
        // The view tagged 2 is the one failedAgeCheckOffersRetryThatAsksAgain clicks to retry. An
        // unshared signal must hide it.
        assertEquals( View.GONE, dialog.requireView().findViewWithTag( 2 ).getVisibility() );
        // No nativeStartupState line: startup stops at the age step without reaching the licence
        // step.
        assertNull( engine.find( "nativeStartupState" ) );
        assertStartupStopped();
    }

    @Test
    public void failedAgeCheckOffersRetryThatAsksAgain() throws Exception
    {
        // A null result with an AgeSignalsException of code -3 makes the age check fail, and the
        // dialog expected below offers a retry.
        AgeSignalsManager.setNextAnswer( null, new AgeSignalsException( -3 ) );
        startup( true );

        ComponentDialog dialog = awaitDialog( R.string.GenericUI_AgeVerification_Failed, R.string.GenericUI_AgeVerification_NetworkError );
        assertNull( engine.find( "nativeStartupState" ) );

        // Retry asks again; this time the user has no age signal, so startup moves on to the licence step.
        dialog.requireView().findViewWithTag( 2 ).performClick();
        // The retried ask must lead to the licence step's dialog, with the startup state now sent.
        awaitDialog( R.string.GenericUI_LicenceCheck_Title, R.string.GenericUI_LicenceCheck_NotLicensed );
        assertNotNull( engine.find( "nativeStartupState" ) );
        assertStartupStopped();
    }
}
