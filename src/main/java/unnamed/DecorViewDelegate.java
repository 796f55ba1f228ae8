/*
 * Holds an activity and a Handler for an accessibility delegate; no callback is overridden, so
 * every event gets AccessibilityDelegateCompat's default handling.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import androidx.core.view.AccessibilityDelegateCompat;

/**
 * Accessibility delegate of the activity's decor view, with the activity and a main-thread
 * handler.
 */
public final class DecorViewDelegate extends AccessibilityDelegateCompat
{
    public Activity activity;
    public Handler handler;
}
