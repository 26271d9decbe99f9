package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in to Google Play games, silently or through the sign-in screen, and tells a
 * listener the outcome and the player's friends.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    static final int RC_RESOLVE = 9001;
    static final String TAG = "GameHelper";

    public interface GameHelperListener
    {
        void onSignInSucceeded();

        void onSignInFailed();

        void onFriendsFetched(List<Object[]> friends);
    }

    /** The signed-in player's profile, filled on connection when CLIENT_PLUS was asked for. */
    public String personId, personFirstName, personLastName, personName;

    Activity mActivity;
    final int mRequestedClients;
    boolean mDebugLog = false;
    GameHelperListener mListener;
    GoogleApiClient mClient;
    /** True while a sign-in that the user started may show the sign-in screen. */
    boolean mUserInitiated = false;
    boolean mSignInError = false;

    public GameHelper(Activity activity, int clientsToUse)
    {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled)
    {
        mDebugLog = enabled;
    }

    void debugLog(String message)
    {
        if (mDebugLog)
            Log.d(TAG, message);
    }

    public void setup(GameHelperListener listener)
    {
        mListener = listener;
        mClient = new GoogleApiClient.Builder(mActivity, this, this).build();
    }

    public GoogleApiClient getApiClient()
    {
        return mClient;
    }

    public boolean isSignedIn()
    {
        return mClient.isConnected();
    }

    public boolean isConnecting()
    {
        return mClient.isConnecting();
    }

    public boolean hasSignInError()
    {
        return mSignInError;
    }

    /** Connects without the sign-in screen. */
    public void onStart(Activity activity)
    {
        mActivity = activity;
        mUserInitiated = false;
        connect();
    }

    public void beginUserInitiatedSignIn()
    {
        mUserInitiated = true;
        connect();
    }

    void connect()
    {
        if (mClient.isConnected() || mClient.isConnecting())
            return;
        debugLog("Connecting");
        mClient.connect();
    }

    public void disconnect()
    {
        debugLog("Disconnecting");
        mClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        if ((mRequestedClients & CLIENT_PLUS) != 0)
        {
            Person p = Plus.PeopleApi.getCurrentPerson(mClient);
            personId = p.getId();
            personFirstName = p.getName().getGivenName();
            personLastName = p.getName().getFamilyName();
            personName = p.getDisplayName();
        }
        debugLog("Signed in as " + personId);
        mUserInitiated = false;
        mSignInError = false;
        mListener.onSignInSucceeded();
    }

    /**
     * A sign-in that the user started shows the sign-in screen; one that nobody asked for fails
     * with no error.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        debugLog("Connection failed, error " + result.getErrorCode());
        if (mUserInitiated && result.hasResolution())
            result.startResolutionForResult(mActivity, RC_RESOLVE);
        else
            signInFailed(mUserInitiated);
    }

    /**
     * The sign-in screen's result: RESULT_OK connects again, RESULT_CANCELED fails with no error,
     * any other code with an error.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        if (requestCode != RC_RESOLVE)
            return;
        if (responseCode == Activity.RESULT_OK)
            connect();
        else
            signInFailed(responseCode != Activity.RESULT_CANCELED);
    }

    void signInFailed(boolean withError)
    {
        mUserInitiated = false;
        mSignInError = withError;
        mListener.onSignInFailed();
    }

    /** Loads the signed-in player's friends and hands them to the listener, id and name each. */
    public void getFriends()
    {
        Plus.PeopleApi.loadVisible(mClient, null).setResultCallback(new ResultCallback<People.LoadPeopleResult>()
        {
            @Override
            public void onResult(People.LoadPeopleResult result)
            {
                List<Object[]> friends = new ArrayList<Object[]>();
                for (Person p : result.getPersonBuffer())
                    friends.add(new Object[] { p.getId(), p.getDisplayName() });
                mListener.onFriendsFetched(friends);
            }
        });
    }
}
