/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging's client): one
 * push message read from a Bundle. Keys: the notification's fields under "gcm.notification.<field>"
 * (title, body) and every other String entry as data, less "from", "message_type" and the "google."
 * keys. A message with no "gcm.notification." key has no notification. Only the members the app
 * calls exist.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;

    public RemoteMessage( Bundle bundle )
    {
        this.bundle = new Bundle( bundle );
    }

    public Map<String, String> getData()
    {
        Map<String, String> data = new HashMap<>();
        for ( String key : bundle.keySet() )
        {
            Object value = bundle.get( key );
            if ( value instanceof String && !key.startsWith( "google." ) && !key.startsWith( "gcm." )
                    && !key.equals( "from" ) && !key.equals( "message_type" ) )
            {
                data.put( key, ( String ) value );
            }
        }
        return data;
    }

    public Notification getNotification()
    {
        for ( String key : bundle.keySet() )
        {
            if ( key.startsWith( NOTIFICATION_PREFIX ) )
                return new Notification( bundle );
        }
        return null;
    }

    public static class Notification
    {
        private final Bundle bundle;

        Notification( Bundle bundle )
        {
            this.bundle = bundle;
        }

        public String getTitle()
        {
            return bundle.getString( NOTIFICATION_PREFIX + "title" );
        }

        public String getBody()
        {
            return bundle.getString( NOTIFICATION_PREFIX + "body" );
        }
    }
}
