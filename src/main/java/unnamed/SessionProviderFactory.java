/*
 * Makes a WindowBoundsSource session from a SessionConfig, for either a GameActivity or any
 * Context.
 */
package unnamed;

import android.content.Context;

import com.google.androidgamesdk.GameActivity;

public interface SessionProviderFactory {

    WindowBoundsSource createSessionForActivity(GameActivity activity, SessionConfig config);

    WindowBoundsSource createSessionForContext(Context context, SessionConfig config);
}
