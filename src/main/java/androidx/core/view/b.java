package androidx.core.view;

import android.view.Window;
import android.view.WindowInsetsController;

import unnamed.SoftKeyboardController;

/**
 * WindowInsetsControllerCompat's platform implementation (API 30 and above), kept under its R8
 * name. f is the window's WindowInsetsController and g the soft keyboard part.
 */
public class b
{
    public final WindowInsetsController f;
    public final SoftKeyboardController g;

    public b(Window window, SoftKeyboardController keyboardController)
    {
        f = window.getInsetsController();
        g = keyboardController;
    }

    /**
     * setSystemBarsBehavior(BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE): hidden bars come back for a
     * moment on a swipe from the edge.
     */
    public void B()
    {
        f.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
