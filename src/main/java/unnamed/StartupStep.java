/*
 * Each instance needs its kind and activity set before it is queued. run dispatches on kind and
 * returns, leaving the end of the step to the activity's methods or to an asynchronous answer.
 * Kinds 1, 2, 3 and 8 use the same dispatch to answer sign-in and review events. An unknown kind
 * does nothing.
 */
package unnamed;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * kind selects one step of the cloud activity. The startup queue holds 0 (Play Games sign-in), 5
 * (age verification, only when the game asks for it), 6 (the common step) and 7 (the Play licence
 * check). Each ends in nextStartupStep, or in the answer that calls it.
 */
public final class StartupStep implements Runnable
{
    public SaintsRowCloudActivity activity;

    public final int kind;

    public StartupStep(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        SaintsRowCloudActivity cloudActivity = this.activity;
        switch (kind)
        {
            case 0:
                // The sign-in answer reaches handleGooglePlayConnected. Startup waits for it only
                // while Drive sync is allowed; otherwise it moves on at once.
                SignInHandler signIn = cloudActivity.googlePlay.authState;
                // Without a sign-in handler no request is made, but checkStartupCompletion still
                // runs.
                if (signIn != null)
                {
                    signIn.start();
                }
                cloudActivity.checkStartupCompletion(true);
                return;
            case 1:
                // The Drive prompt the game asked for. Without a sign-in handler, sign-in counts
                // as done.
                if (!cloudActivity.googlePlay.ensureAuthorization())
                    cloudActivity.googleSignInDone = true;
                return;
            case 2:
                // Signed in after startup: the backup runs now that Play is connected.
                cloudActivity.asyncDriveBackup(false);
                return;
            case 3:
                // Not signed in: sign-in counts as done, so startup held for it moves on.
                cloudActivity.googleSignInDone = true;
                // Startup is resumed only when it is being held for sign-in. Otherwise setting the
                // flag is enough for startup to read later.
                if (cloudActivity.startupAwaitingSignIn)
                    cloudActivity.checkStartupCompletion(true);
                return;
            case 5:
                // The verification answer moves startup on, or shows why it cannot.
                cloudActivity.doAgeVerification();
                return;
            case 6:
                // The common step does nothing of its own and goes straight to the next step.
                cloudActivity.nextStartupStep();
                return;
            case 7:
                // Startup waits for the licensing answer: LicenseCallback.allow moves it on, a
                // refusal shows its dialog and startup stops there.
                NativeServiceConnection.checkAccess(cloudActivity);
                return;
            case 8:
                // In-app review. Once the flow has run, HasReviewed is stored so the game does
                // not ask again.
                ReviewManager reviewManager = ReviewManagerFactory.create(cloudActivity);
                // Nothing is stored when requestReviewFlow fails, so the game may ask again. The
                // flag is stored whatever the launch's outcome, because the complete listener runs
                // on success and on failure.
                reviewManager.requestReviewFlow().addOnSuccessListener(reviewInfo ->
                        reviewManager.launchReviewFlow(cloudActivity, reviewInfo).addOnCompleteListener(launched ->
                                cloudActivity.getSharedPreferences().edit().putBoolean("HasReviewed", true).apply()));
                return;
        }
    }
}
