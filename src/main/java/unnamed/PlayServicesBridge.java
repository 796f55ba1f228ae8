/*
 * Connects native code to Google Play Services sign-in, authorization and expansion data checks.
 * checkObbFiles looks for an .obb file in the app assets, then in the OBB directory, posting an
 * alert to the UI thread when the file is missing or unreadable. ensureAuthorization starts
 * sign-in through authState, whose player and authorization fields back the account, connection
 * and Drive access queries, and handleAuthorizationResult either launches the consent intent or
 * hands the token to a background thread.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

import com.belrebex.nativeframework.FeralGooglePlayServicesInterface;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.VarHandle;

public final class PlayServicesBridge extends FeralGooglePlayServicesInterface {
    public GoogleBillingManager billing;

    public SaintsRowCloudActivity activityHolder;
    public SignInHandler authState;
    public SaintsRowCloudActivity activityWrapper;

    public boolean obbAvailable;

    public final boolean checkObbFiles() {
        ActivityHolder context = this.activityWrapper;

        // Figure out if the user is using a APK/OBB installation
        try {
            // An .obb name among the asset root entries counts as found at once, skipping the
            // directory checks; an IOException while listing is printed and the directory search
            // runs instead.
            for (String file : context.getActivity().getAssets().list("")) {
                if (file.endsWith(".obb")) {
                    this.obbAvailable = true;
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean found;
        File dir = context.getActivity().getObbDir();
        File obb = null;

        if (dir != null && dir.isDirectory()) {
            String[] list = dir.list(new ObbFileFilter());

            // The first name accepted by ObbFileFilter is used; with no match, the expected name
            // main.<data version>.<package>.obb is checked, e.g. version 12 of com.example.game
            // gives main.12.com.example.game.obb.
            if (list != null && list.length > 0) {
                obb = new File(dir, list[0]);
            } else {
                String obbName = "main." + context.getDataVersion() + "." + context.getActivity().getPackageName() + ".obb";
                File expected = new File(dir, obbName);

                if (expected.isFile()) {
                    obb = expected;
                }
            }
        }

        // Alert code 2 is posted when no file was found and code 1 when a file exists but it or
        // its directory cannot be read; both alerts need activityHolder, and the result is false
        // either way.
        if (obb == null) {
            Log.wtf("GameJava", new AssertionError("Core data file is missing!"));

            // Warn users that OBB files missing (if activity is available)
            if (this.activityHolder != null) {
                DeviceAddedTask alert = new DeviceAddedTask(1);
                alert.activity = activityHolder;
                alert.code = 2;
                // The fence orders the writes to the alert's fields before it is handed to the UI
                // thread.
                VarHandle.storeStoreFence();
                activityHolder.runOnUiThread(alert);
            }

            found = false;
        } else if (!dir.canRead() || !obb.canRead()) {
            // Warn the user if the file exists but cant be read
            if (this.activityHolder != null) {
                DeviceAddedTask alert = new DeviceAddedTask(1);
                alert.activity = activityHolder;
                alert.code = 1;
                VarHandle.storeStoreFence();
                activityHolder.runOnUiThread(alert);
            }

            found = false;
        } else {
            found = true;
        }

        this.obbAvailable = found;
        return found;
    }

    /**
     * Returns false only when authState is null. Otherwise it creates the base task if needed and,
     * unless sign-in is already running or authorization is held, sets signingIn, clears error and
     * chains a SignInContinuation onto the task, so while signingIn stays set repeated calls add
     * no further chain.
     */
    public final boolean ensureAuthorization() {
        SignInHandler authState = this.authState;

        if (authState != null) {
            if (authState.task == null) {
                authState.initTask();
            }

            if (!authState.signingIn && authState.authorization == null) {
                authState.signingIn = true;
                authState.error = null;

                Task authTask = authState.task;
                SignInContinuation authHandler = new SignInContinuation(0);
                authHandler.handler = authState;
                VarHandle.storeStoreFence();
                authState.task = authTask.continueWithTask(authHandler);
            }

            return true;
        }

        return false;
    }

    @Override
    public final String getAccountID() {
        SignInHandler authState = this.authState;

        // isConnected has already checked authState and player for null before they are read here.
        if (this.isConnected() && authState.player != null) {
            return authState.player.getPlayerId();
        }

        return null;
    }

    @Override
    public final AuthorizationResult getAuthorizationData() {
        SignInHandler authState = this.authState;

        return authState != null ? authState.authorization : null;
    }

    /**
     * True only when the stored authorization's granted scopes include the Drive file scope
     * string.
     */
    @Override
    public final boolean hasDriveAccess() {
        SignInHandler authState = this.authState;


        if (authState != null) {
            AuthorizationResult result = authState.authorization;
            String scopeString = "https://www.googleapis.com/auth/drive.file";

            if (result != null && result.getGrantedScopes().contains(scopeString)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isConnected() {
        SignInHandler authState = this.authState;
        return authState != null && authState.player != null;
    }

    /**
     * A result needing user consent launches its pending intent for result with request code 1007;
     * otherwise a non-empty access token is passed to a new thread running DialogRefreshRunnable,
     * and a null or empty token does nothing.
     */
    public final void handleAuthorizationResult(AuthorizationResult authorizationResult) {
        if (authorizationResult.hasResolution()) {
            PendingIntent pendingIntent = authorizationResult.getPendingIntent();

            if (pendingIntent != null) {
                try {
                    this.activityWrapper.getActivity()
                            .startIntentSenderForResult(pendingIntent.getIntentSender(), 1007, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }

        } else {
            String accessToken = authorizationResult.getAccessToken();
            if (accessToken != null && !accessToken.isEmpty()) {
                DialogRefreshRunnable runnable = new DialogRefreshRunnable(15);
                runnable.token = accessToken;
                VarHandle.storeStoreFence();
                new Thread(runnable).start();
            }
        }
    }

    public PlayServicesBridge() {
        super(0);
    }
}
