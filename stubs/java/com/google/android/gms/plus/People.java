// Stand-in for Google Play services (served by no registry here): the signed-in player and that
// player's friends, as Plus.setDevicePlayer gave them.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.List;

public class People
{
    public static class LoadPeopleResult
    {
        private final List<Person> people;

        LoadPeopleResult(List<Person> people)
        {
            this.people = people;
        }

        public List<Person> getPersonBuffer()
        {
            return people;
        }
    }

    volatile Person player;
    volatile List<Person> friends;

    public Person getCurrentPerson(GoogleApiClient client)
    {
        return player;
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
    {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(friends));
    }
}
