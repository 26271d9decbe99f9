/*
 * Checks three things in the tf-native log and in AppsFlyer's properties and debug log: the
 * launcher shortcut added on the first run, the AppsFlyer setup with its UID report on each start,
 * and the static calls native code uses to set the user id and record a purchase.
 */
package com.alnetia.tf;

import static com.alnetia.tf.TfActivityTest.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.animocabrands.google.hipstersheep.MainActivity;
import com.animocabrands.google.hipstersheep.R;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TfAppsflyerTest
{
    /**
     * Keeps only the broadcasts that ask the launcher to install a shortcut.
     */
    private static List<Intent> shortcutBroadcasts()
    {
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()))
                sent.add(intent);
        return sent;
    }

    @Test
    public void onlyTheFirstRunAddsTheShortcut()
    {
        // The first create sends exactly one shortcut broadcast and stores TfIsAppInstalled in the
        // TfPrefs preferences.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        List<Intent> sent = shortcutBroadcasts();
        assertEquals(1, sent.size());
        Intent add = sent.get(0);
        // The default passed here is true, so reading false proves the extra was set.
        assertFalse(add.getBooleanExtra("duplicate", true));
        assertEquals("Tf Game", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(activity.getResources().getResourceName(R.drawable.icon), icon.resourceName);
        Intent start = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("TfPrefs", 0).getBoolean("TfIsAppInstalled", false));

        // The stored flag makes the second create skip the shortcut, so the count stays at one.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void trackingStartsOnCreateAndTheUidReachesNativeOnEveryStart()
    {
        // The properties singleton may keep a key from an earlier test. Removing it first makes
        // the check below prove that onCreate set the key.
        AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.AF_KEY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(TfAppsflyer.GP_APPSFLYER_DEV_KEY, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));

        controller.start().stop().restart();
        // Native code gets the AppsFlyer UID after each onStart, not on create alone.
        String uid = "ReportUniqueId [" + AppsFlyerLib.getInstance().getAppsFlyerUID(controller.get()) + "]";
        assertEquals(Arrays.asList("setPackageName [com.animocabrands.google.hipstersheep]", "onStart []", uid, "onStop []",
                "onRestart []", "onStart []", uid), nativeCalls());
    }

    @Test
    public void nativeSetsTheUserIdAndRecordsPurchases()
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Debug logging makes AppsFlyer log the event payload that the loop below searches for.
        AppsFlyerLib.getInstance().setDebugLog(true);

        TfAppsflyer.setPinkertonUserId("player-42");
        TfAppsflyer.recordPurchase(4.99f, "EUR", "coins_100", "coins");

        assertEquals("player-42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        String data = null;
        // Scans for the first entry holding "data:", stopping when one is found or when uptime
        // passes the 10-second mark.
        for (long end = SystemClock.uptimeMillis() + 10000; data == null && SystemClock.uptimeMillis() < end; )
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_4.8.13"))
                if (item.msg.contains("data:"))
                    data = item.msg;
        // The content type appears JSON-escaped inside the logged data, so the pattern contains
        // backslash-quotes. The data is also passed as the failure message.
        assertTrue(data, data.contains("af_purchase") && data.contains("4.99") && data.contains("EUR") && data.contains("coins_100") && data.contains("af_content_type\\\":\\\"coins\\\""));
    }
}
