/*
 * Receives cloud messages. New tokens go straight to native code. Notification messages become
 * local notifications through FeralNotificationActivity.showNotification, and the URL and action
 * id come from the data payload.
 */
package com.belrebex.framework.firebase;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belrebex.framework.FeralNotificationActivity;
import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.PermissionHelper;

public class FeralCloudMessagingService extends FeralCloudMessagingServiceInterface {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public FeralCloudMessagingService() {
        super(0);
    }

    @Override
    public final void onNewToken(String token) {
        // A refreshed token reaches native code the same way as the first one
        nativeTokenObtained(token);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Returning here skips reading the payload when notifications cannot be shown.
        if (PermissionHelper.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        // Data-only messages have no notification part and are ignored.
        if (remoteNotification == null) {
            return;
        }

        String body = remoteNotification.getBody();
        String title = remoteNotification.getTitle();
        Map<String, String> data = remoteMessage.getData();
        // Missing keys give null, which createLaunchIntent treats the same as an empty URL or
        // action id.
        String launchUrl = data.get("feral_url");
        String actionId = data.get("feral_action_id");

        // Passing 0 makes showNotification assign a fresh id, so each message gets its own
        // notification instead of replacing the last one.
        FeralNotificationActivity.showNotification(this, title, body, launchUrl, actionId, 0);
    }
}
