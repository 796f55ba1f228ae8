/*
 * Logs a failed Google Play Games authorization together with its exception.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * kind 1 logs a failed games authorization (reset achievements); nothing else depends on it.
 */
public final class FailureListener implements OnFailureListener {
    public final int kind;

    public FailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        // Every failure is logged with the same message, whatever kind is.
        Log.w("GameJava", "Games authorization failed", e);
    }
}
