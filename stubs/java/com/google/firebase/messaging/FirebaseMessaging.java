/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging's client).
 * The real client gets its registration token from Google's servers, which are not reachable here,
 * so this one makes the token on this machine: random, made on the first request and kept for the
 * life of the process. Only the members the app calls exist.
 */
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging
{
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging()
    {
    }

    /**
     * Unlike Firebase, which throws IllegalStateException when the default FirebaseApp has not
     * been initialized, this stub makes its instance with no setup.
     */
    public static synchronized FirebaseMessaging getInstance()
    {
        if ( instance == null )
            instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * The task is already complete when returned; listeners added to it still run on the main
     * thread, as play-services-tasks runs them.
     */
    public Task<String> getToken()
    {
        return Tasks.forResult( currentToken() );
    }

    private synchronized String currentToken()
    {
        if ( token == null )
        {
            byte[] bytes = new byte[ 96 ];
            new SecureRandom().nextBytes( bytes );
            token = Base64.encodeToString( bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP );
        }
        return token;
    }
}
