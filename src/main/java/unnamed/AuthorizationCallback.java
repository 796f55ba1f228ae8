/*
 * bridge must be set first, because both kinds read the activity from bridge.activityWrapper
 * before the switch. Kind 0 stops after launching the consent or when the token is empty, and only
 * a real access token starts the reset thread. That thread logs request failures under "GameJava"
 * rather than reporting them back. Kind 1 hands its Intent to startActivityForResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.io.IOException;

/**
 * kind 0 takes the games authorization and resets the player's achievements with its access
 * token, or launches the consent when one is still needed. kind 1 starts the achievements screen
 * it is given.
 */
public final class AuthorizationCallback implements OnSuccessListener {
    public PlayServicesBridge bridge;
    public final int kind;

    public AuthorizationCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object value) {
        Activity activity = this.bridge.activityWrapper.getActivity();

        switch (this.kind) {
            case 0:
                AuthorizationResult result = (AuthorizationResult) value;

                if (result.hasResolution() && result.getPendingIntent() != null) {
                    try {
                        // startIntentSender, unlike its ForResult form, sends no result back to
                        // the activity, and this path does no reset.
                        activity.startIntentSender(result.getPendingIntent().getIntentSender(), null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                final String accessToken = result.getAccessToken();
                if (accessToken == null || accessToken.isEmpty())
                    return;

                // The reset is a blocking call to the games management service, so it runs on its
                // own thread. The service's root URL is the system property "feral.games.url" when
                // set (a local server, for instance "http://127.0.0.1:8080/"), else Google's.
                final String rootUrl = System.getProperty("feral.games.url", "https://www.googleapis.com/");
                new Thread(() -> {
                    try {
                        HttpRequest request = new NetHttpTransport().createRequestFactory().buildPostRequest(
                                new GenericUrl(rootUrl + "games/v1management/achievements/reset"), new EmptyContent());
                        // The token is sent as a Bearer Authorization header on a POST with an
                        // empty body.
                        request.getHeaders().setAuthorization("Bearer " + accessToken);
                        // By default the HTTP client throws an HttpResponseException, which is an
                        // IOException, on a non-success status, so a refused reset also ends in
                        // the warning below; the body is never read before disconnect.
                        request.execute().disconnect();
                    } catch (IOException e) {
                        Log.w("GameJava", "Resetting achievements failed", e);
                    }
                }).start();
                return;
            case 1:
                // The result comes back to the activity under request code 1005.
                activity.startActivityForResult((Intent) value, 1005);
                return;
        }
    }
}
