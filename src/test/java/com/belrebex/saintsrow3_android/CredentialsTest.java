/*
 * Checks the credential manager that MainActivity hands out: saving and reading back passwords,
 * signing in with Google and clearing state, with each answer seen as a native callback recorded
 * by EngineRecord. Tests idle the main looper after saving, so the saves have landed before they
 * are read back. They call engine.mark() before a second request so that await returns the new
 * callback and not the earlier one.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Credentials through getCredentialManager(): saved passwords and sign in with Google, answered by
 * the stand-in credential provider that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest
{
    private EngineRecord engine;
    private MainActivity activity;
    private FeralGoogleCredentialManagerInterface credentials;

    @Before
    public void setUp() throws Exception
    {
        // Robolectric's framework credential service never answers; without it androidx.credentials
        // takes the provider named in the manifest.
        ShadowServiceManager.setServiceAvailability( Context.CREDENTIAL_SERVICE, false );
        // The service is switched off before the activity is built, and the manager is fetched
        // from that activity.
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        credentials = activity.getCredentialManager();
        // Starts the record after setup, so only the tests' own callbacks are matched.
        engine = new EngineRecord().mark();
    }

    @Test
    public void savedPasswordsAreFetchedBack() throws Exception
    {
        credentials.requestCredentials();
        // With nothing saved, the answer is false and two nulls.
        assertEquals( "nativeCredentialsRequestCallback(false, null, null)", engine.await( "nativeCredentialsRequestCallback" ) );

        credentials.createOrUpdateCredentials( "alice", "pw-a" );
        credentials.createOrUpdateCredentials( "bob", "pw-b" );
        ShadowLooper.idleMainLooper();
        // Marking again makes the await below skip the earlier empty answer.
        engine.mark();
        credentials.requestCredentials();
        // With two saves, the latest one, bob's, is returned and not the first.
        assertEquals( "nativeCredentialsRequestCallback(false, \"bob\", \"pw-b\")", engine.await( "nativeCredentialsRequestCallback" ) );
    }

    @Test
    public void unchangedPasswordIsNotSavedAgain() throws Exception
    {
        credentials.createOrUpdateCredentials( "alice", "pw-a" );
        credentials.createOrUpdateCredentials( "bob", "pw-b" );
        ShadowLooper.idleMainLooper();

        // Saved already: no new save, so bob's stays the latest.
        credentials.createOrUpdateCredentials( "alice", "pw-a" );
        ShadowLooper.idleMainLooper();
        credentials.requestCredentials();
        // Without the mark the await matches the first callback after setup, which is this
        // request's answer.
        assertEquals( "nativeCredentialsRequestCallback(false, \"bob\", \"pw-b\")", engine.await( "nativeCredentialsRequestCallback" ) );

        // A changed password for a user already saved is saved again and becomes the latest.
        credentials.createOrUpdateCredentials( "alice", "pw-a2" );
        ShadowLooper.idleMainLooper();
        engine.mark();
        credentials.requestCredentials();
        assertEquals( "nativeCredentialsRequestCallback(false, \"alice\", \"pw-a2\")", engine.await( "nativeCredentialsRequestCallback" ) );
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception
    {
        // An empty user name or an empty password throws at once.
        assertThrows( IllegalArgumentException.class, () -> credentials.createOrUpdateCredentials( "", "pw" ) );
        assertThrows( IllegalArgumentException.class, () -> credentials.createOrUpdateCredentials( "carol", "" ) );

        credentials.requestCredentials();
        // Neither refused call left anything saved.
        assertEquals( "nativeCredentialsRequestCallback(false, null, null)", engine.await( "nativeCredentialsRequestCallback" ) );
    }

    @Test
    public void signInWithGoogleAnswersWithAnIdToken() throws Exception
    {
        // No Google account on the device: no credential, no token.
        credentials.signInWithGoogle();
        // The first argument is false here as in every answer these tests check.
        assertEquals( "nativeSignInWithGoogleCallback(false, null)", engine.await( "nativeSignInWithGoogleCallback" ) );

        // Adds an account of type com.google to the shadow AccountManager so a Google credential
        // can be found.
        shadowOf( AccountManager.get( activity ) ).addAccount( new Account( "player@example.com", "com.google" ) );
        engine.mark();
        credentials.signInWithGoogle();
        String answer = engine.await( "nativeSignInWithGoogleCallback" );
        // Only the start is checked, since the token's value is not fixed; the answer doubles as
        // the failure message so a mismatch shows what came back.
        assertTrue( answer, answer.startsWith( "nativeSignInWithGoogleCallback(false, \"" ) );
    }

    @Test
    public void clearCredentialStateTellsTheEngineNothing() throws Exception
    {
        credentials.clearCredentialState();
        // Idling lets any callback that clearing posts run before the checks.
        ShadowLooper.idleMainLooper();

        // Clearing answers through neither callback.
        assertNull( engine.find( "nativeCredentialsRequestCallback" ) );
        assertNull( engine.find( "nativeSignInWithGoogleCallback" ) );
    }
}
