// Stand-in for Google Play services (served by no registry here): called members only.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games
{
    public static final Achievements Achievements = new Achievements();
}
