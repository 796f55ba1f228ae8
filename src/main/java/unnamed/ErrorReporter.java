/*
 * Writes handled errors to the Android log with their stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * Reports an error that was handled and did not stop the game.
 */
public final class ErrorReporter
{
    public static void report(Throwable error)
    {
        Log.w("GameJava", "Handled error", error);
    }
}
