package com.google.android.play.agesignals;

import android.app.Activity;

/**
 * Stand-in for Play age signals' access request (Play age signals is not served here). No prompt
 * is shown here, so the activity Play would show its age sharing prompt over is not kept.
 */
public final class AgeSignalsAccessRequest
{
    public static final class Builder
    {
        public Builder setActivity(Activity activity)
        {
            return this;
        }

        public AgeSignalsAccessRequest build()
        {
            return new AgeSignalsAccessRequest();
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }
}
