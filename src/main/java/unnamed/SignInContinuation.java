/*
 * Chained after the previous step of SignInHandler's authorization task. It asks for Drive file
 * access and sets the handler's flags from the answer. A grant that needs no consent goes straight
 * to handleAuthorization. One that needs consent leaves awaitingResult true until the activity
 * result arrives, and a failure records the error and ends signingIn. The returned task is the
 * authorize call itself, so the next link in the chain waits for that call, not for the consent
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * kind 0 asks for the drive.file scope once the previous authorization step is done. Consent is
 * launched with request code 1002 and comes back through the activity's onActivityResult.
 */
public final class SignInContinuation implements Continuation {
    public SignInHandler handler;
    public final int kind;

    public SignInContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task previous) {
        // Read once into finals, so the listeners, which run later, use the same handler and
        // activity.
        final SignInHandler handler = this.handler;
        final Activity activity = handler.bridge.activityWrapper.getActivity();

        AuthorizationRequest request = AuthorizationRequest.builder()
                .setRequestedScopes(Collections.singletonList(new Scope("https://www.googleapis.com/auth/drive.file")))
                .build();

        Task<AuthorizationResult> authorize = Identity.getAuthorizationClient(activity).authorize(request);
        authorize.addOnSuccessListener(result -> {
            PendingIntent pendingIntent = result.getPendingIntent();

            if (result.hasResolution() && pendingIntent != null) {
                // Set before the launch so the result path knows an answer is due. It is cleared
                // again below if the launch throws.
                handler.awaitingResult = true;

                try {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1002, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    handler.awaitingResult = false;
                    handler.signingIn = false;
                    handler.error = e;
                }
            } else {
                handler.handleAuthorization(result);
            }
        }).addOnFailureListener(e -> {
            handler.error = e;
            handler.signingIn = false;
        });

        return authorize;
    }
}
