/*
 * The name is built from the package name on each call, so any Context of the app gives the same
 * result.
 */
package unnamed;

import android.content.Context;

/**
 * Name of the one preferences file the app uses, the same file the settings screens use by
 * default, e.g. "com.example.game_preferences".
 */
public final class PreferenceFileName
{
    public static String getFileName(Context context)
    {
        return context.getPackageName() + "_preferences";
    }
}
