package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play In-App Review's ReviewManagerFactory (the review library is not served here).
 */
public final class ReviewManagerFactory
{
    public static ReviewManager create(Context context)
    {
        return new ReviewManager();
    }
}
