package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games v2's GamesSignInClient: signed in while a local player exists.
 */
public final class GamesSignInClient
{
    public Task<AuthenticationResult> isAuthenticated()
    {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.localPlayer != null));
    }
}
