// Stand-in for Google Play services (served by no registry here): the people part. A run or a test
// signs a player in on the device, with that player's friends, through setDevicePlayer.
package com.google.android.gms.plus;

import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;

public final class Plus
{
    public static final People PeopleApi = new People();

    public static void setDevicePlayer(Person player, Person... friends)
    {
        PeopleApi.player = player;
        PeopleApi.friends = Arrays.asList(friends);
    }
}
