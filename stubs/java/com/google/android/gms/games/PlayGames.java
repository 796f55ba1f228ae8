package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games v2's PlayGames entry point: hands out the stand-in clients.
 */
public final class PlayGames
{
    public static AchievementsClient getAchievementsClient(Activity activity)
    {
        return new AchievementsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity)
    {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity)
    {
        return new PlayersClient();
    }
}
