// Stand-in for Google Play services (served by no registry here): one achievement as the stand-in
// stores it.
package com.google.android.gms.games.achievement;

public class Achievement
{
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    private static final String[] STATE_NAMES = { "unlocked", "revealed", "hidden" };

    final String id;
    int state = STATE_HIDDEN;
    int steps;

    Achievement(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return id + " " + STATE_NAMES[state] + " " + steps + " steps";
    }
}
