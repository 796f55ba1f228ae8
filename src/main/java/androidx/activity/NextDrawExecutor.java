/*
 * execute stores the runnable and asks the decor view to redraw, and onDraw then runs it inside
 * the draw pass. The draw listener is always removed later through the posted run, never inside
 * onDraw. drawListenerRegistered is cleared first, so until the listener is added again execute
 * posts to the animation frame instead.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.DialogRefreshRunnable;
import unnamed.DrawReportExecutor;
import unnamed.DrawReportState;

// Executor that runs submitted work right after the next draw of the activity's decor view.
// It stops listening for draws once drawing has been reported, or when nothing is pending
// and the deadline has passed.
public final class NextDrawExecutor implements DrawReportExecutor, ViewTreeObserver.OnDrawListener,
        Runnable {
    // Activity whose decor view is observed
    public ComponentActivity activity;
    // Work waiting for the next draw
    public Runnable pendingRunnable;
    // uptimeMillis() after which an idle listener unregisters itself
    public long idleDeadline;
    // Whether the draw listener is registered
    public boolean drawListenerRegistered;

    public final void registerDrawListener(View decorView) {
        // The flag stops the same listener from being added twice to the view tree observer.
        if (!drawListenerRegistered) {
            drawListenerRegistered = true;
            decorView.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        pendingRunnable = runnable;
        View decor = activity.getWindow().getDecorView();
        if (drawListenerRegistered) {
            // invalidate may only be called on the main thread; postInvalidate schedules the same
            // redraw from any other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decor.invalidate();
            } else {
                decor.postInvalidate();
            }
        } else {
            // Not listening yet: post to the next animation frame
            DialogRefreshRunnable refresh = new DialogRefreshRunnable(4);
            refresh.target = this;
            decor.postOnAnimation(refresh);
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = pendingRunnable;
        if (runnable != null) {
            runnable.run();
            // Cleared after the run, so the next draw finds null and goes on to the deadline check
            // instead.
            pendingRunnable = null;
            DrawReportState reporter = activity.mFullyDrawnReporter;
            boolean reported;
            // Only the copy of reported taken under the reporter's lock is used after this block.
            synchronized (reporter.lock) {
                reported = reporter.reported;
            }
            if (reported) {
                drawListenerRegistered = false;
                // The listener can't remove itself during an onDraw
                activity.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > idleDeadline) {
            // Nothing pending and the deadline has passed: stop listening
            drawListenerRegistered = false;
            activity.getWindow().getDecorView().post(this);
        }
    }
    @Override
    public final void run() {
        // Runs from the post queued in onDraw, so the removal happens outside the draw pass.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
