package com.google.android.gms.games;

/**
 * Stand-in for Play Games v2's Player: the local player made by PlayGamesSdk.initialize.
 */
public final class Player
{
    private final String playerId;

    /**
     * Play Games' Player is an interface; this stub is a class with a public constructor.
     */
    public Player(String playerId)
    {
        this.playerId = playerId;
    }

    public String getPlayerId()
    {
        return playerId;
    }
}
