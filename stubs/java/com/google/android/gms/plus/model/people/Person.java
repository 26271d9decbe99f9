// Stand-in for Google Play services (served by no registry here): a person's id and names.
package com.google.android.gms.plus.model.people;

public class Person
{
    public static class Name
    {
        private final String givenName, familyName;

        Name(String givenName, String familyName)
        {
            this.givenName = givenName;
            this.familyName = familyName;
        }

        public String getGivenName()
        {
            return givenName;
        }

        public String getFamilyName()
        {
            return familyName;
        }
    }

    private final String id, displayName;
    private final Name name;

    /**
     * Play services' Person is an interface with no public constructor; this stub builds one
     * directly.
     */
    public Person(String id, String givenName, String familyName, String displayName)
    {
        this.id = id;
        this.name = new Name(givenName, familyName);
        this.displayName = displayName;
    }

    public String getId()
    {
        return id;
    }

    public Name getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
