package com.google.android.play.agesignals;

import android.content.Context;

/**
 * Stand-in for Play age signals' manager factory (Play age signals is not served here).
 */
public final class AgeSignalsManagerFactory
{
    private AgeSignalsManagerFactory()
    {
    }

    public static AgeSignalsManager create(Context context)
    {
        return new AgeSignalsManager();
    }
}
