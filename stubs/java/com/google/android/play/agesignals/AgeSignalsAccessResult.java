package com.google.android.play.agesignals;

/**
 * Stand-in for Play age signals' answer (Play age signals is not served here): the user's age
 * signals status, and the install id Play gives the app. Both are null when the user has no age
 * signal.
 */
public final class AgeSignalsAccessResult
{
    public static final int SHARED = 0;
    public static final int NOT_SHARED = 1;

    private final Integer status;
    private final String installId;

    public AgeSignalsAccessResult(Integer status, String installId)
    {
        this.status = status;
        this.installId = installId;
    }

    public Integer ageSignalsStatus()
    {
        return this.status;
    }

    public String installId()
    {
        return this.installId;
    }
}
