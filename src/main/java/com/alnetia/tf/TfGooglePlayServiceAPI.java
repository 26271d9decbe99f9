/*
 * Wraps a GameHelper for Google Play Games sign-in, achievements and friends, and reports each
 * outcome to native code through static native callbacks. create, run from comOnCreate, builds a
 * helper unless the existing one is signed in or connecting. It registers a listener that posts
 * every result onto TfActivity.main_handler and calls native code while holding the JNILib class
 * lock. Most static entry points return silently when there is no helper or the player is signed
 * out, and unlocks also wait until an achievements sync has set inSync. Activity results go to the
 * helper but are never claimed, so TfActivity keeps passing them down its chain.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.List;

public class TfGooglePlayServiceAPI implements TfComponent
{
    protected static final int REQUEST_ACHIEVEMENTS = 91283; // all our Google Play API request codes are unique to avoid conflicts
    /**
     * Shared by all static methods; create replaces it whenever the current one is neither signed
     * in nor connecting.
     */
    protected static GameHelper helper;
    static final String TAG = "TF-GPS";
    /**
     * Cleared at the start of every achievements sync and set when the loaded list arrives. Unlock
     * and setSteps requests made while it is false are ignored, not queued.
     */
    static boolean inSync = false;

    /**
     * The early return means a newly created activity keeps an active session. Otherwise a new
     * helper bound to the current main_activity replaces the old one.
     */
    protected static void create()
    {
        if (helper != null && (helper.isSignedIn() || helper.isConnecting()))
            return;

        helper = new GameHelper(TfActivity.main_activity, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS);
        helper.enableDebugLog(true);
        GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener()
        {
            @Override
            public void onFriendsFetched(List<Object[]> friends)
            {
                // The list is copied into an array here, before the handler runs native code.
                final Object[] ar = friends.toArray();
                Log.i(TAG, "Friends fetched, got " + ar.length);

                TfActivity.main_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (JNILib.class)
                        {
                            onGooglePlayFetchedFriends(ar);
                        }
                    }
                });
            }

            @Override
            public void onSignInSucceeded()
            {
                Log.i(TAG, "Sign in succeeded");
                TfActivity.main_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (JNILib.class)
                        {
                            // The person fields are read when the runnable runs, from whichever
                            // helper is current at that moment.
                            onGooglePlayLoginSuccessful(helper.personId, helper.personFirstName, helper.personLastName, helper.personName);
                        }
                    }
                });
            }

            @Override
            public void onSignInFailed()
            {
                Log.e(TAG, "Sign in failed");
                // A sign-in error is reported as a failure; a sign-in that ends without an error
                // is reported as a cancellation.
                final boolean haserror = helper.hasSignInError();
                if (haserror)
                    TfActivity.main_handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (JNILib.class)
                            {
                                onGooglePlayLoginFailed();
                            }
                        }
                    });
                else
                    TfActivity.main_handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (JNILib.class)
                            {
                                onGooglePlayLoginCanceled();
                            }
                        }
                    });

            }
        };

        Log.i(TAG, "Starting Games connect");
        helper.setup(listener);
    }

    public static void unlock_achievement(String id)
    {
        Log.i(TAG, "Unlocking achievement " + id);
        if (helper == null)
            return;
        if (!helper.isSignedIn())
            return;
        if (!inSync)
            return; // do nothing

        Games.Achievements.unlock(helper.getApiClient(), id);
    }
    
    /**
     * steps goes to setSteps as a step count, not to an increment call. It is subject to the same
     * three guards as a plain unlock.
     */
    public static void unlock_incremental_achievement(String id, int steps)
    {
        Log.i(TAG, "Unlocking achievement " + id);
        if (helper == null)
            return;
        if (!helper.isSignedIn())
            return;
        if (!inSync)
            return; // do nothing

        Games.Achievements.setSteps(helper.getApiClient(), id, steps);
    }
    
    /**
     * Unlike the unlock calls, this does not wait for inSync.
     */
    public static void reveal_achievement(String id)
    {
        Log.i(TAG, "Revealing achievement " + id);
        if (helper == null)
            return;
        if (!helper.isSignedIn())
            return;

        Games.Achievements.reveal(helper.getApiClient(), id);
    }
    
    public static void show_achievements()
    {
        Log.i(TAG, "Showing all achievements");
        if (helper == null)
        {
            // should not happen
            Log.i(TAG, "Unable to show all achievements, helper == null");
            return;
        }

        if (!helper.isSignedIn())
        {
            Log.i(TAG, "Unable to show all achievements, not signed in");
            return;
        }

        // The screen's result returns through onActivityResult and comHandleActivityResult with
        // REQUEST_ACHIEVEMENTS.
        TfActivity.main_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), REQUEST_ACHIEVEMENTS);
    }

    /**
     * The helper must already exist, because this method does not check for null. humanInitiated
     * selects the helper's user-initiated sign-in; otherwise helper.onStart runs with the current
     * activity.
     */
    public static void connect(boolean humanInitiated)
    {
        if (humanInitiated)
            helper.beginUserInitiatedSignIn();
        else
            helper.onStart(TfActivity.main_activity);
    }

    /**
     * Native code is told about the logout right after the helper disconnects, without waiting for
     * any callback.
     */
    public static void disconnect()
    {
        if (helper != null)
        {
            helper.disconnect();
            onGooglePlayLoggedOut();
        }
    }

    public static void sync_friends_from_server()
    {
        Log.i(TAG, "sync_friends_from_server");
        if (helper == null)
            return;
        if (!helper.isSignedIn())
            return;

        // Friends arrive later through the listener's onFriendsFetched.
        helper.getFriends();
    }

    /**
     * Manually sync achievements from the server and pass the loaded list to native code.
     */
    public static void sync_achievements_from_server()
    {
        if (helper == null)
            return;
        if (!helper.isSignedIn())
            return;

        Log.i(TAG, "Synchronizing achievements...");
        // Cleared before loading, so unlocks are ignored until the fresh list has reached native
        // code.
        inSync = false;

        TfActivity.main_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // doInBackground only issues the load and attaches a callback, then returns at
                // once. The data arrives later in onResult.
                new AsyncTask<Object, Object, Object>()
                {
                    @Override
                    protected Object doInBackground(Object... params)
                    {
                        PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements.load(helper.getApiClient(), true);
                        res.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
                        {
                            @Override
                            public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult)
                            {
                                // The achievements are handed to native code before release frees
                                // the result's buffer they came from.
                                ArrayList<Achievement> achievements = new ArrayList<Achievement>();
                                for (Achievement a : loadAchievementsResult.getAchievements())
                                    achievements.add(a);
                                synchronized (JNILib.class)
                                {
                                    inSync = true;
                                    final Object[] ar = achievements.toArray();
                                    onGooglePlaySyncAchievements(ar);
                                }
                                loadAchievementsResult.release();
                            }
                        });

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object msg)
                    {
                    }
                }.execute(null, null, null);
            }
        });
    }

    @Override
    public void comOnCreate(TfInfo info)
    {
        create();
    }

    @Override
    public void comOnStart(TfInfo info)
    {
    }

    @Override
    public void comOnStop(TfInfo info)
    {
    }

    @Override
    public void comOnDestroy(TfInfo info)
    {
    }

    @Override
    public void comOnPause(TfInfo info)
    {
    }

    @Override
    public void comOnResume(TfInfo info)
    {
    }

    @Override
    public void comOnRestart(TfInfo info)
    {
    }

    /**
     * Every result reaches the helper first, including request codes that belong to other
     * components. RECONNECT_REQUIRED from the achievements screen is reported to native code as a
     * logout.
     */
    @Override
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data)
    {
        helper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACHIEVEMENTS && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
            synchronized (JNILib.class)
            {
                onGooglePlayLoggedOut();
            }
        return false;
    }

    /**
     * Posting to main_handler means connect runs on the handler's thread, whichever thread called
     * this method.
     */
    public static void ConnectGooglePlayServices(final boolean humanInitiated)
    {
        TfActivity.main_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                connect(humanInitiated);
            }
        });
    }

    public static void DisconnectGooglePlayServices()
    {
        TfActivity.main_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                disconnect();
            }
        });
    }

    /**
     * These are implemented in native code. The listener, the sync callback and
     * comHandleActivityResult call them while holding the JNILib class lock.
     */
    private static native void onGooglePlayLoginSuccessful(String id, String firstName, String lastName, String name);

    private static native void onGooglePlayFetchedFriends(Object[] friends);

    private static native void onGooglePlaySyncAchievements(Object[] achievements);

    private static native void onGooglePlayLoginCanceled();

    private static native void onGooglePlayLoginFailed();

    private static native void onGooglePlayLoggedOut();
}
