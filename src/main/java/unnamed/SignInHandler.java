/*
 * Holds the sign-in state shared by the startup steps and SignInContinuation. signingIn and
 * awaitingResult track an authorization in progress, error keeps the last failure, and
 * authorization and player keep what was obtained. initTask must run before any request is chained
 * onto task.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Play Games sign-in and the Drive authorization chained behind it. The sign-in answer goes to
 * the activity's handleGooglePlayConnected on the main thread.
 */
public final class SignInHandler {
    public PlayServicesBridge bridge;

    // Tail of the authorization chain; each new request runs after the previous one.
    public Task task;
    public boolean signingIn;
    public boolean awaitingResult;
    public AuthorizationResult authorization;
    public Exception error;
    public Player player;
    public String pendingToken;

    public final void initTask() {
        // An already completed task, so the first request chained onto it runs at once.
        this.task = Tasks.forResult(null);
    }

    /**
     * Asks Play Games whether the player is signed in and, if so, for the player. A signed-in
     * player reaches the activity as primed; anything else clears the player and is not primed.
     */
    public final void start() {
        final SaintsRowCloudActivity host = this.bridge.activityWrapper;
        final Activity activity = host.getActivity();

        Task<AuthenticationResult> signedIn = PlayGames.getGamesSignInClient(activity).isAuthenticated();
        // Two calls in turn: the authentication check first, then the player fetch only when the
        // check reports signed in. Every other outcome becomes a null player.
        signedIn.continueWithTask(previous -> {
            if (previous.isSuccessful() && previous.getResult().isAuthenticated())
                return PlayGames.getPlayersClient(activity).getCurrentPlayer();

            return Tasks.forResult((Player) null);
        }).addOnCompleteListener(result -> {
            // A failed player fetch also counts as not signed in.
            Player current = result.isSuccessful() ? result.getResult() : null;
            this.player = current;

            if (current != null)
                host.handleGooglePlayConnected(current.getPlayerId(), true);
            else
                host.handleGooglePlayConnected(null, false);
        });
    }

    /**
     * Keeps a granted Drive authorization, ends the request, and hands its token on to build the
     * Drive client.
     */
    public final void handleAuthorization(AuthorizationResult result) {
        this.authorization = result;
        // Both flags drop before the bridge is called, so the bridge sees no request in progress.
        this.signingIn = false;
        this.awaitingResult = false;

        this.bridge.handleAuthorizationResult(result);
    }
}
