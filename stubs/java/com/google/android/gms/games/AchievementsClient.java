package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games v2's AchievementsClient. Unlocked achievements and their steps are kept
 * for the process so the effect can be read.
 */
public final class AchievementsClient
{
    public static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<>());
    public static final Map<String, Integer> steps = new ConcurrentHashMap<>();

    public void unlock(String id)
    {
        unlocked.add(id);
    }

    // The step count never goes down: a lower value than the one held is ignored.
    public void setSteps(String id, int numSteps)
    {
        // No step totals are known here, so reaching the last step never unlocks the achievement,
        // as it would in Play Games.
        steps.merge(id, numSteps, Math::max);
    }

    public Task<Intent> getAchievementsIntent()
    {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
