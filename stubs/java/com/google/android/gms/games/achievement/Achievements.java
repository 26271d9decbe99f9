// Stand-in for Google Play services (served by no registry here): keeps the achievements in memory
// as they are unlocked, stepped and revealed; load returns a copy of what is stored, which release
// empties.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements
{
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public static class LoadAchievementsResult
    {
        private final List<Achievement> achievements;

        LoadAchievementsResult(List<Achievement> achievements)
        {
            this.achievements = achievements;
        }

        public List<Achievement> getAchievements()
        {
            return achievements;
        }

        public void release()
        {
            achievements.clear();
        }
    }

    private final Map<String, Achievement> stored = new LinkedHashMap<String, Achievement>();

    private Achievement get(String id)
    {
        Achievement a = stored.get(id);
        if (a == null)
        {
            a = new Achievement(id);
            stored.put(id, a);
        }
        return a;
    }

    public synchronized void unlock(GoogleApiClient client, String id)
    {
        get(id).state = Achievement.STATE_UNLOCKED;
    }

    /**
     * With no total step count stored, this stub never unlocks an achievement when steps are set,
     * unlike Play services.
     */
    public synchronized void setSteps(GoogleApiClient client, String id, int numSteps)
    {
        Achievement a = get(id);
        a.steps = Math.max(a.steps, numSteps);
    }

    public synchronized void reveal(GoogleApiClient client, String id)
    {
        Achievement a = get(id);
        if (a.state == Achievement.STATE_HIDDEN)
            a.state = Achievement.STATE_REVEALED;
    }

    public Intent getAchievementsIntent(GoogleApiClient client)
    {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    /**
     * forceReload is ignored here, while Play services reloads from the server when it is true.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
    {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new ArrayList<Achievement>(stored.values())));
    }
}
