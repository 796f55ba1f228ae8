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
public final class a implements DrawReportExecutor, ViewTreeObserver.OnDrawListener,
        Runnable {
    // Activity whose decor view is observed
    public ComponentActivity d;
    // Work waiting for the next draw
    public Runnable b;
    // uptimeMillis() after which an idle listener unregisters itself
    public long a;
    // Whether the draw listener is registered
    public boolean c;

    public final void a(View decorView) {
        if (!c) {
            c = true;
            decorView.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        b = runnable;
        View decor = d.getWindow().getDecorView();
        if (c) {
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
        Runnable runnable = b;
        if (runnable != null) {
            runnable.run();
            b = null;
            DrawReportState reporter = d.mFullyDrawnReporter;
            boolean reported;
            synchronized (reporter.lock) {
                reported = reporter.reported;
            }
            if (reported) {
                c = false;
                // The listener can't remove itself during an onDraw
                d.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > a) {
            // Nothing pending and the deadline has passed: stop listening
            c = false;
            d.getWindow().getDecorView().post(this);
        }
    }
    @Override
    public final void run() {
        d.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
