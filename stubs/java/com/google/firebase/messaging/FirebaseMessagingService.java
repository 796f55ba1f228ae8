/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging's
 * client). Nothing arrives from Google's servers here: a message or a new token reaches the service
 * as a start intent with the action com.google.firebase.MESSAGING_EVENT, the one the manifest
 * filters for. An intent with a "token" extra is a new token; any other carries a message whose
 * fields are its extras (see RemoteMessage).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "token";

    public void onNewToken( String token )
    {
    }

    public void onMessageReceived( RemoteMessage remoteMessage )
    {
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // Here onNewToken and onMessageReceived run on the main thread, inside onStartCommand,
        // whereas Firebase calls them on a background thread of its own.
        if ( intent != null && ACTION_MESSAGING_EVENT.equals( intent.getAction() ) )
        {
            Bundle extras = intent.getExtras();
            if ( extras == null )
                extras = new Bundle();

            String token = extras.getString( EXTRA_TOKEN );
            if ( token != null )
                onNewToken( token );
            else
                onMessageReceived( new RemoteMessage( extras ) );
        }
        stopSelf( startId );
        return START_NOT_STICKY;
    }
}
