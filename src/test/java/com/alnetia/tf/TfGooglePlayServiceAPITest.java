/*
 * Drives sign-in, sign-out, achievements and friends through TfGooglePlayServiceAPI and its
 * GameHelper, and checks the calls native code receives. The API client connects only when Plus
 * has a device player and delivers the outcome on the main looper. So each test sets or clears the
 * player and runs idle() before it reads the tf-native log.
 */
package com.alnetia.tf;

import static com.alnetia.tf.TfActivityTest.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.animocabrands.google.hipstersheep.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TfGooglePlayServiceAPITest
{
    private MainActivity activity;

    @Before
    public void startSignedOut()
    {
        // The helper and the sync flag are statics, so they are cleared to keep one test's sign-in
        // out of the next.
        TfGooglePlayServiceAPI.helper = null;
        TfGooglePlayServiceAPI.inSync = false;
        Plus.setDevicePlayer(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setDevicePlayer()
    {
        // The first person is the signed-in player; the others come back as that player's friends.
        Plus.setDevicePlayer(new Person("p1", "Ann", "Lee", "Ann Lee"), new Person("f1", "Bo", "Ng", "Bo Ng"),
                new Person("f2", "Cy", "Oh", "Cy Oh"));
    }

    private static void signIn()
    {
        setDevicePlayer();
        // A silent sign-in with a player present connects. Clearing the log afterwards leaves only
        // what follows the sign-in.
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(false);
        idle();
        ShadowLog.clear();
    }

    /** Waits, with a bound, for the achievements that the sync's background load delivers. */
    private static String syncAchievements()
    {
        TfGooglePlayServiceAPI.sync_achievements_from_server();
        for (long end = SystemClock.uptimeMillis() + 10000; SystemClock.uptimeMillis() < end; )
        {
            idle();
            for (String call : nativeCalls())
                if (call.startsWith("onGooglePlaySyncAchievements"))
                    return call;
        }
        throw new AssertionError("no achievements synced");
    }

    /** The sign-in screen that a user-initiated sign-in starts. */
    private ShadowActivity.IntentForResult signInScreen()
    {
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(true);
        idle();
        // With no device player the connection fails. Because this attempt is user-initiated,
        // GameHelper starts the sign-in screen for a result instead of failing.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, screen.intent.getAction());
        return screen;
    }

    @Test
    public void signInThroughTheSignInScreenGivesNativeThePlayer()
    {
        ShadowActivity.IntentForResult screen = signInScreen();
        setDevicePlayer();
        // RESULT_OK makes GameHelper connect again. This time it finds the player and reports the
        // id, first name, last name and display name, while the failed first attempt sent native
        // code nothing.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        idle();

        assertEquals(Arrays.asList("onGooglePlayLoginSuccessful [p1, Ann, Lee, Ann Lee]"), nativeCalls());
    }

    @Test
    public void failedSignInsAreCanceledWithoutAnErrorAndFailedWithOne()
    {
        // The silent failure and the canceled screen carry no error and give LoginCanceled;
        // RESULT_FIRST_USER carries an error and gives LoginFailed.
        TfGooglePlayServiceAPI.ConnectGooglePlayServices(false);
        idle();
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, null);
        idle();
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_FIRST_USER, null);
        idle();

        assertEquals(Arrays.asList("onGooglePlayLoginCanceled []", "onGooglePlayLoginCanceled []", "onGooglePlayLoginFailed []"), nativeCalls());
    }

    @Test
    public void disconnectLogsOut()
    {
        signIn();
        TfGooglePlayServiceAPI.DisconnectGooglePlayServices();
        idle();

        assertFalse(TfGooglePlayServiceAPI.helper.isSignedIn());
        assertEquals(Arrays.asList("onGooglePlayLoggedOut []"), nativeCalls());
    }

    @Test
    public void achievementsChangeOnlyAfterASyncAndShowTheirScreen()
    {
        signIn();
        TfGooglePlayServiceAPI.unlock_achievement("early");
        TfGooglePlayServiceAPI.reveal_achievement("hidden_one");
        // An unlock made before any sync is missing from the first report.
        assertFalse(syncAchievements().contains("early"));

        TfGooglePlayServiceAPI.unlock_achievement("first_win");
        TfGooglePlayServiceAPI.unlock_incremental_achievement("ten_wins", 5);
        // Clearing the log makes the next syncAchievements find the new report instead of the
        // first one.
        ShadowLog.clear();
        String synced = syncAchievements();

        // Each entry reads name, state, then steps; ten_wins stays hidden at 5 steps.
        assertTrue(synced, synced.contains("hidden_one revealed 0 steps") && synced.contains("first_win unlocked 0 steps")
                && synced.contains("ten_wins hidden 5 steps"));
        TfGooglePlayServiceAPI.show_achievements();
        assertEquals(TfGooglePlayServiceAPI.REQUEST_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void friendsReachNative()
    {
        signIn();
        TfGooglePlayServiceAPI.sync_friends_from_server();
        idle();

        // Friends arrive as one list of [id, display name] pairs, and the player is not among
        // them.
        assertEquals(Arrays.asList("onGooglePlayFetchedFriends [[[f1, Bo Ng], [f2, Cy Oh]]]"), nativeCalls());
    }
}
