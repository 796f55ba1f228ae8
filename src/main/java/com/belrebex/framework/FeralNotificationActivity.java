/*
 * Posts local notifications and sends taps on them back into the app. showNotification checks the
 * notification permission, picks an id, gets an Intent from createLaunchIntent, wraps it in a
 * PendingIntent keyed by that id, and posts it on the "push" channel. createLaunchIntent returns
 * either this package's launcher Intent carrying id extras or a VIEW Intent for a URL. onCreate
 * builds a new launch Intent from its own extras, starts it and finishes at once. The id counter
 * and the set of action ids are static, shared by all three paths, and used under one lock.
 */
package com.belrebex.framework;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belrebex.nativeframework.FeralNotificationActivityInterface;
import com.belrebex.saintsrow3_android.R;

import java.util.HashSet;

import unnamed.PermissionHelper;

public class FeralNotificationActivity extends FeralNotificationActivityInterface {

    /**
     * Source of generated ids; every shown read and increment happens inside synchronized(lock),
     * so two callers never get the same value.
     */
    public static int nextNotificationId = 0;
    public static final Object lock = new Object();
    /**
     * Action ids allowed to be passed on as the "feral_action_id" extra; membership is checked
     * under lock.
     */
    public static final HashSet activeActionIds = new HashSet();

    public FeralNotificationActivity() {
        super(0);
    }

    /**
     * A null or empty launchUrl gives the launcher Intent, otherwise a VIEW Intent on the URL; the
     * result is null if the package has no launcher activity.
     */
    public static Intent createLaunchIntent(ContextWrapper context, String launchUrl, String actionId, int id) {
        Intent intent = null;

        if (launchUrl == null || launchUrl.isEmpty()) {
            String packageName = context.getPackageName();
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.putExtra("feral_id", id);
                if (actionId != null && !actionId.isEmpty()) {
                    synchronized (lock) {
                        // An action id that is not in the set is dropped silently and the app
                        // still launches.
                        if (activeActionIds.contains(actionId)) {
                            intent.putExtra("feral_action_id", actionId);
                        }
                    }
                }
            }
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(launchUrl));
            // Clearing the task makes the URL target start fresh instead of stacking on an
            // existing task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // getLaunchIntentForPackage can return null, so flags are only added to a real Intent.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }

        return intent;
    }

    public static void showNotification(ContextWrapper context, String title, String message,
                                        String launchUrl, String actionId, int notificationId) {
        // Without the grant nothing is posted and no id from the counter is used.
        if (PermissionHelper.checkPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        synchronized (lock) {
            // Notification Id
            if (notificationId <= 0) {
                // Ids of zero or below mean "assign one": with the counter at 3 the id becomes
                // 10003 and the counter becomes 4.
                notificationId = 10000 + nextNotificationId++;
            }

            // PendingIntent to launch activity. The notification id is the request code, so each
            // notification keeps its own extras.
            Intent launchIntent = createLaunchIntent(context, launchUrl, actionId, notificationId);
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
            // request code, and FLAG_IMMUTABLE stops the receiver from changing them.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // Build notification
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "push");
            {
                notificationBuilder.setSmallIcon(R.mipmap.feral_notification_icon);
                {
                    // A null bitmap leaves the notification without a large icon
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    notificationBuilder.setLargeIcon(bitmap);
                }
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(message);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                // BigTextStyle lets a long message expand past the single collapsed line.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                notificationBuilder.setStyle(style);
                // Tapping the notification dismisses it.
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
            }
            {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Posting with an id already on screen replaces that notification instead of
                // adding a second one.
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String launchUrl = extras.getString("feral_url");
            String actionId = extras.getString("feral_action_id");
            int id;
            synchronized (lock) {
                // Each relayed launch takes a fresh id from the same counter the notifications
                // use.
                id = 10000 + nextNotificationId++;
            }

            Intent launchIntent = createLaunchIntent(this, launchUrl, actionId, id);
            startActivity(launchIntent);
        }

        // Finishes whether or not extras were present, so this activity never stays on screen.
        finish();
    }
}
