/*
 * Drives MainActivity under Robolectric through creation, the lifecycle, key presses, activity
 * results, device-id lookup, crash handling and configuration changes. Each test checks what
 * reached native code by reading the calls logged under the tag tf-native, and the other test
 * classes import nativeCalls for the same purpose. TfActivity and JNILib keep their state in
 * statics that outlive one activity. For that reason the initialization flag is reset before each
 * test, and some tests build two activities to see how instances in one process share that state.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.animocabrands.google.hipstersheep.MainActivity;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TfActivityTest
{
    /** What native code heard, one "name [arguments]" line a call, from the native stand-in's log. */
    static List<String> nativeCalls()
    {
        List<String> calls = new ArrayList<String>();
        // ShadowLog keeps entries in logging order, so the list can be compared whole against an
        // expected call sequence.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tf-native"))
            calls.add(item.msg);
        return calls;
    }

    static List<String> nativeCallNames()
    {
        List<String> names = new ArrayList<String>();
        for (String call : nativeCalls())
            names.add(call.substring(0, call.indexOf(' ')));
        return names;
    }

    static boolean logged(String tag, String message)
    {
        // Only an exact match on the whole message counts; a message that merely contains the text
        // does not.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Before
    public void newProcess()
    {
        // The flag is static and would otherwise carry over from an earlier test, so clearing it
        // makes each test start as a new process would.
        TfActivity.has_initialized_completely = false;
    }

    @Test
    public void startLaysOutTheViewAndCreatesSixteenComponents() throws Exception
    {
        // The first activity stays alive, so the second onCreate runs in a process that has
        // already started once. Its setPackageName is the log's second entry, and the component
        // list still holds sixteen rather than growing.
        Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(TfActivity.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertSame(activity, TfActivity.main_activity);
        assertSame(activity.getApplication(), JNILib.app);
        assertSame(TfActivity.main_handler, JNILib.main_handler);
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout root = (RelativeLayout) content.getChildAt(0);
        assertSame(JNILib.root, root);
        assertSame(TfActivity.mView, root.getChildAt(0));
        assertEquals("setPackageName [com.animocabrands.google.hipstersheep]", nativeCalls().get(1));
        // mComponents is private and static, so it is read by reflection with a null instance.
        Field components = TfActivity.class.getDeclaredField("mComponents");
        components.setAccessible(true);
        assertEquals(16, ((List<?>) components.get(null)).size());
    }

    @Test
    public void lifecycleReachesNativeCodeInOrder()
    {
        // Robolectric's setup() runs create, start, postCreate and resume.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume().pause().stop().destroy();

        // Every onStart is followed by ReportUniqueId. The resume inside setup sends no onResume
        // while the later resume does, and each pause, stop and destroy reaches native code once.
        assertEquals(Arrays.asList("setPackageName", "onStart", "ReportUniqueId", "onPause", "onStop", "onRestart",
                "onStart", "ReportUniqueId", "onResume", "onPause", "onStop", "onDestroy"), nativeCallNames());
    }

    @Test
    public void anOlderInstanceLeavesTheSharedStateAlone()
    {
        ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity newer = Robolectric.buildActivity(MainActivity.class).create().get();
        // The older instance is torn down after the newer one exists. Its pause, stop and destroy
        // reach no native code and leave main_activity on the newer instance.
        older.pause().stop().destroy();

        assertSame(newer, TfActivity.main_activity);
        assertEquals(Arrays.asList("setPackageName", "onStart", "ReportUniqueId", "setPackageName"), nativeCallNames());
    }

    private static void press(Activity activity, int keyCode)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void backMenuAndSearchKeysReachNativeCode()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the calls made during setup so that the list holds only key presses.
        ShadowLog.clear();

        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_SEARCH);
        // Home and A send no keyPress; Home is logged under tag tf instead.
        press(activity, KeyEvent.KEYCODE_HOME);
        press(activity, KeyEvent.KEYCODE_A);
        // A menu press whose up event is canceled sends nothing, so keyPress goes out only on an
        // uncanceled up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU), KeyEvent.FLAG_CANCELED));
        // A back handler returning true consumes the last back press, so no fourth keyPress is
        // sent.
        activity.back_button_handlers_.add(new TfBackButtonHandler()
        {
            public boolean cbOnBackPressed()
            {
                return true;
            }
        });
        press(activity, KeyEvent.KEYCODE_BACK);

        // In press order, back maps to -2, menu to -1 and search to -3.
        assertEquals(Arrays.asList("keyPress [-2]", "keyPress [-1]", "keyPress [-3]"), nativeCalls());
        assertTrue(logged("tf", "keycode_home up! **********************************************************************"));
    }

    @Test
    public void activityResultsReachTheComponents()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();

        // A reconnect-required result for the achievements request is handed to the components,
        // and native code hears only onGooglePlayLoggedOut.
        activity.onActivityResult(TfGooglePlayServiceAPI.REQUEST_ACHIEVEMENTS, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);

        assertEquals(Arrays.asList("onGooglePlayLoggedOut []"), nativeCalls());
    }

    @Test
    public void deviceIdIsAndroidIdElseTelephonyElseEmpty()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", TfActivity.getAnyDeviceIdHash());
        // This ANDROID_ID value is passed over, and the telephony device id is returned instead.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("356938035643809", TfActivity.getAnyDeviceIdHash());
        // With no phone-state permission and no ANDROID_ID, the result is the empty string, not
        // null.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", TfActivity.getAnyDeviceIdHash());
    }

    @Test
    public void adWorkerExceptionsAreOnlyLogged()
    {
        // The default handler is process-wide, so the current one is saved and restored in finally
        // for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        RuntimeException ex = new RuntimeException("thrown");
        try
        {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                public void uncaughtException(Thread thread, Throwable e)
                {
                    passedOn.add(e);
                }
            });
            // Creating the activity installs a handler that wraps the default handler already in
            // place, here the recording one.
            Robolectric.buildActivity(MainActivity.class).create();
            // An exception from the thread named AdWorker-1 is logged once under ADMOB and not
            // passed on. One from the thread named worker goes to the wrapped handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("AdWorker-1"), ex);
            assertEquals(0, passedOn.size());
            assertEquals(1, ShadowLog.getLogsForTag("ADMOB").size());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), ex);
            assertEquals(Arrays.asList(ex), passedOn);

            // With no earlier handler to pass to, the installed handler throws a RuntimeException
            // whose cause is the original exception.
            Thread.setDefaultUncaughtExceptionHandler(null);
            Robolectric.buildActivity(MainActivity.class).create();
            try
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), ex);
                // AssertionError is not a RuntimeException, so the catch below cannot swallow this
                // failure.
                throw new AssertionError("no RuntimeException");
            }
            catch (RuntimeException wrapped)
            {
                assertSame(ex, wrapped.getCause());
            }
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void configurationChangeIsHandledInPlace()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // ORIENTATION_LANDSCAPE is 2, which is the value the log line shows.
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.setLocale(Locale.FRANCE);

        controller.configurationChange(config);

        // configurationChange recreates the activity for changes it does not declare it handles.
        // Getting the same instance back shows both changes were handled in place.
        assertSame(activity, controller.get());
        assertTrue(logged("tf", "Orientation is now 2"));
        assertTrue(logged("tf", "Language code is fr"));
        assertTrue(logged("tf", "Country code is FR"));
    }
}
