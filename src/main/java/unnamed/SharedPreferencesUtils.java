/*
 * Deletes a named preferences file through Context. If either the context or the name is null, it
 * throws NullPointerException before the call.
 */
package unnamed;

import android.content.Context;

public abstract class SharedPreferencesUtils {
    public static final boolean deleteSharedPreferences(Context context, String key) {
        context.getClass();
        key.getClass();
        return context.deleteSharedPreferences(key);
    }
}
