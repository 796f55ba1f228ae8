/*
 * manager, request and activity must be set before start, which sends the access request and makes
 * this its completion listener. onComplete turns the task into an AgeVerificationState and passes
 * both to TaskCompleteHandler(0) on the same thread, without posting. With Activity's constants, a
 * shared or missing status gives resultCode -1 (RESULT_OK). Any other status gives 0
 * (RESULT_CANCELED) with that status as errorCode, and a failed task gives 1.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;

import java.lang.invoke.VarHandle;

/**
 * Asks Play for the user's age signals at startup. A user with no age signal, or one who shares
 * it, goes on; a refusal or a status to resolve shows its dialog, and a failure shows its error
 * with Retry.
 */
public final class AgeVerificationRequest implements OnCompleteListener
{
    public AgeSignalsManager manager;
    public AgeSignalsAccessRequest request;
    public SaintsRowCloudActivity activity;
    public int requestCode;
    /**
     * Keeps the last non-null install id; a result without one leaves the earlier value in place.
     */
    public String installId;

    public final void start()
    {
        this.manager.requestAgeSignalsAccess(this.request).addOnCompleteListener(this);
    }

    @Override
    public final void onComplete(Task task)
    {
        AgeVerificationState state = new AgeVerificationState();
        state.activity = this.activity;
        if (task.isSuccessful())
        {
            AgeSignalsAccessResult result = (AgeSignalsAccessResult) task.getResult();
            if (result.installId() != null)
            {
                this.installId = result.installId();
            }
            Integer status = result.ageSignalsStatus();
            if (status == null || status == AgeSignalsAccessResult.SHARED)
            {
                state.resultCode = Activity.RESULT_OK;
            }
            else
            {
                state.errorCode = status;
                state.resultCode = Activity.RESULT_CANCELED;
            }
        }
        else
        {
            Exception exception = task.getException();
            // The error code is taken from an AgeSignalsException, and any other exception type
            // gets a fixed -100.
            state.errorCode = exception instanceof AgeSignalsException ? ((AgeSignalsException) exception).getErrorCode() : -100;
            state.resultCode = 1;
        }
        TaskCompleteHandler handler = new TaskCompleteHandler(0);
        handler.target = state;
        VarHandle.storeStoreFence();
        handler.onComplete(task);
    }
}
