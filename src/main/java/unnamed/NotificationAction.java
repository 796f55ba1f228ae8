/*
 * Plain data holder for one notification action: icon, title, intent, extras and flags.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {

    public boolean allowGeneratedReplies;
    public PendingIntent actionIntent;
    public Bundle extras;
    public IconCompat icon;
    public int semanticAction;
    public CharSequence title;
}
