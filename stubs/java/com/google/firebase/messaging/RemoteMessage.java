/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging's client): one
 * push message read from a Bundle. Keys: "from", "google.message_id", "google.sent_time" (a long),
 * "message_type", the notification's fields under "gcm.notification.<field>" (title, body,
 * click_action, color, icon, event_time as a long) and every other String entry as data. A message
 * with no "gcm.notification." key has no notification. Only the members the app calls exist.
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

    public String getFrom()
    {
        return bundle.getString( "from" );
    }

    public String getMessageId()
    {
        return bundle.getString( "google.message_id" );
    }

    public String getMessageType()
    {
        return bundle.getString( "message_type" );
    }

    public long getSentTime()
    {
        return bundle.getLong( "google.sent_time", 0L );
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

        public String getClickAction()
        {
            return bundle.getString( NOTIFICATION_PREFIX + "click_action" );
        }

        public String getColor()
        {
            return bundle.getString( NOTIFICATION_PREFIX + "color" );
        }

        public String getIcon()
        {
            return bundle.getString( NOTIFICATION_PREFIX + "icon" );
        }

        public Long getEventTime()
        {
            String key = NOTIFICATION_PREFIX + "event_time";
            return bundle.containsKey( key ) ? bundle.getLong( key ) : null;
        }
    }
}
