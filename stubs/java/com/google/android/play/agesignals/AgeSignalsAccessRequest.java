package com.google.android.play.agesignals;

import android.app.Activity;

/**
 * Stand-in for Play age signals' access request (Play age signals is not served here): the
 * activity Play would show its age sharing prompt over.
 */
public final class AgeSignalsAccessRequest
{
    public static final class Builder
    {
        private Activity activity;

        public Builder setActivity(Activity activity)
        {
            this.activity = activity;
            return this;
        }

        public AgeSignalsAccessRequest build()
        {
            return new AgeSignalsAccessRequest( this.activity );
        }
    }

    public final Activity activity;

    private AgeSignalsAccessRequest(Activity activity)
    {
        this.activity = activity;
    }

    public static Builder builder()
    {
        return new Builder();
    }
}
