/*
 * Builds MainActivity under Robolectric, gives it window focus and idles the main looper so the
 * startup steps it queued can run, then answers the startup dialog and waits for the licence
 * refusal. EngineRecord is marked before the activity exists, so the test can check which startup
 * steps reached the engine and that the completion call never did.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ComponentDialog;

/**
 * The start path: the host creates MainActivity (its class loads the engine stand-in), the engine asks for the startup
 * dialog, and the startup queue runs one step at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest
{
    @Test
    public void startupQueueRunsUpToTheLicenceCheck() throws Exception
    {
        EngineRecord engine = new EngineRecord().mark();
        ActivityController<MainActivity> controller = Robolectric.buildActivity( MainActivity.class ).setup();
        MainActivity activity = controller.get();
        activity.onWindowFocusChanged( true );
        // Runs what creation and the focus gain posted to the main looper, so the engine calls are
        // checked only after that work has run.
        ShadowLooper.idleMainLooper();

        assertNotNull( engine.find( "nativeGetVersion" ) );
        assertNotNull( engine.find( "nativeResume" ) );

        activity.onStartupDialog( false, false, false, false, false, false );
        // The licensing answer comes back on its own thread, then shows the refusal on the main thread.
        ComponentDialog refusal = EngineRecord.poll( () -> activity.getSupportFragmentManager().getFragments().stream()
                .filter( ComponentDialog.class::isInstance ).map( ComponentDialog.class::cast ).reduce( ( earlier, later ) -> later ).orElse( null ) );

        // The sign-in step reached the engine; the licence step handed its request to the engine, whose licensing
        // server refuses: the refusal dialog is shown and startup stays there.
        assertNotNull( engine.find( "nativeGooglePlayConnected" ) );
        assertNotNull( engine.find( "nativeStartupState" ) );
        // Null here proves that startup stopped at the licence step.
        assertNull( engine.find( "nativeStartupComplete" ) );
        assertNotNull( refusal );
        // Compared with the string resource, not literal text, so the check holds in whatever
        // locale Robolectric runs.
        assertEquals( activity.getString( R.string.GenericUI_LicenceCheck_NotLicensed ), refusal.getExplanation() );
        assertFalse( activity.startupFinished );
    }
}
