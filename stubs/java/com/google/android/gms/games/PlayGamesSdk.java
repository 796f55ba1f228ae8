package com.google.android.gms.games;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Play Games v2's PlayGamesSdk, which is not served here. initialize makes the local
 * player that the sign-in client reports as signed in; a test sets localPlayer to null to sign out.
 */
public final class PlayGamesSdk
{
    public static volatile Player localPlayer;

    public static void initialize(Context context)
    {
        if (localPlayer == null)
            localPlayer = new Player(UUID.randomUUID().toString());
    }
}
