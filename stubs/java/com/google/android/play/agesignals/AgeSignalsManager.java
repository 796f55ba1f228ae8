package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play age signals' manager (Play age signals is not served here). It answers as a
 * device whose user has no age signal: no status and no install id. A test may set the next
 * answer (a result or a failure) with setNextAnswer.
 */
public final class AgeSignalsManager
{
    private static AgeSignalsAccessResult nextResult;
    private static AgeSignalsException nextException;

    // For tests only: the next request gets this result, or fails with this exception.
    public static synchronized void setNextAnswer(AgeSignalsAccessResult result, AgeSignalsException exception)
    {
        nextResult = result;
        nextException = exception;
    }

    public Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request)
    {
        AgeSignalsAccessResult result;
        AgeSignalsException exception;
        synchronized ( AgeSignalsManager.class )
        {
            result = nextResult;
            exception = nextException;
            nextResult = null;
            nextException = null;
        }

        if ( exception != null )
            return Tasks.forException( exception );
        return Tasks.forResult( result != null ? result : new AgeSignalsAccessResult( null, null ) );
    }
}
