/*
 * A Firebase messaging service whose static setup requires the game activity to be a
 * BaseGameActivity and defers the rest of its work to an action that the activity runs after
 * startup. A native hook receives a token string. The setup call must happen on a live activity,
 * since the action keeps a reference to it.
 */
package com.belrebex.nativeframework.firebase;

import com.google.androidgamesdk.GameActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.lang.invoke.VarHandle;

import unnamed.BaseGameActivity;
import unnamed.MainActivityActionRunnable;

public class FeralCloudMessagingServiceInterface extends FirebaseMessagingService
{
    public FeralCloudMessagingServiceInterface()
    {
    }

    public FeralCloudMessagingServiceInterface( int unused )
    {
    }

    public static native void nativeTokenObtained( String token );

    public static void staticInitialise( GameActivity gameActivity )
    {
        // Any other activity type is rejected here with ClassCastException, so the cast below
        // cannot fail.
        if ( !( gameActivity instanceof BaseGameActivity ) )
            throw new ClassCastException( "Invalid activity class" );

        BaseGameActivity baseActivity = ( BaseGameActivity ) gameActivity;

        // Hand the activity to an action that runs once the activity has finished starting up
        MainActivityActionRunnable startupRunnable = new MainActivityActionRunnable( 0 );
        startupRunnable.activity = baseActivity;
        // Orders the write of the activity field before the runnable is handed on, so whatever
        // later runs the action sees the field already set.
        VarHandle.storeStoreFence();
        baseActivity.doAfterStartup( startupRunnable );
    }
}
