package com.google.android.play.agesignals;

/**
 * Stand-in for Play age signals' failure (Play age signals is not served here). Error codes are
 * negative: -1 API not available, -3 network error, -9 app not owned, -100 internal error.
 */
public final class AgeSignalsException extends Exception
{
    private final int errorCode;

    public AgeSignalsException(int errorCode)
    {
        super( "Age signals error " + errorCode );
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }
}
