package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Play In-App Review's ReviewManager. There is no store to show a review card, so a
 * launched flow completes at once; the flows launched are counted so the effect can be read.
 */
public final class ReviewManager
{
    /**
     * Play's ReviewManager is an interface and has no launchedFlows counter.
     */
    public static final AtomicInteger launchedFlows = new AtomicInteger();

    public Task<ReviewInfo> requestReviewFlow()
    {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo)
    {
        launchedFlows.incrementAndGet();
        return Tasks.forResult(null);
    }
}
