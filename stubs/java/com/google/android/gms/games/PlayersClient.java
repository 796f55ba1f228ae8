package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games v2's PlayersClient: answers with the local player, or fails when there
 * is none.
 */
public final class PlayersClient
{
    /**
     * Play Games' PlayersClient is an interface; this stub is a class.
     */
    public Task<Player> getCurrentPlayer()
    {
        Player player = PlayGamesSdk.localPlayer;

        if (player == null)
            return Tasks.forException(new IllegalStateException("Not signed in"));

        return Tasks.forResult(player);
    }
}
