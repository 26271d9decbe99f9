/*
 * Hosts the game's native-backed view and passes each Android lifecycle callback both to the
 * JNILib native bridge and to a fixed list of TfComponent plug-ins. The onCreate overload must run
 * first. It stores the activity, the application context, a Handler and the root RelativeLayout in
 * static fields, and createInfo packs them into a fresh TfInfo for every component call.
 * onDestroy, onResume, onPause and onStop act only when main_activity is this instance, so a
 * superseded activity that gets a late callback just logs. Back, menu, search and home are claimed
 * on key-down, and back, menu and search become negative native key codes on key-up. A static
 * helper returns a device identifier or an empty result.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TfActivity extends Activity
{
	/**
	 * These values match the platform's sensor-landscape (6) and sensor-portrait (7) orientation
	 * constants and the Gingerbread API level (9), so they can be compared with SDK_INT and passed
	 * to setRequestedOrientation.
	 */
	public final static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	// Determines if the screen is in "landscape" mode, but can be
	// rotated in the opposite direction.
	
	public final static int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;
	// Determines if the screen is in "portrait" mode, but can be
	// rotated about the x or y axis depending on how the device is held
	// up.
	
	public final static int ANDROID_BUILD_GINGERBREAD = 9;
	
	/**
	 * The list is static, so it is shared across activity instances. onCreate clears and refills
	 * it, and every forwarder walks it in insertion order, so its order is the order in which
	 * components see each callback.
	 */
	private static ArrayList<TfComponent> mComponents =
			new ArrayList<TfComponent>();

	private static String TAG = "tf";
    /**
     * Created when the class loads, so it is bound to the looper of that thread. onCreate hands it
     * to JNILib, and components post work through it.
     */
    public static Handler main_handler = new Handler();
	   
	public static JNIView mView = null;

    /**
     * onCreate sets this to the most recently created activity. Lifecycle methods compare against
     * it to ignore callbacks meant for an older instance.
     */
    public static TfActivity main_activity = null;
    
    private static RelativeLayout layout_ = null;
    
    /**
     * Stays false until the first onResume, so native onResume is skipped exactly once. It is
     * static, so it stays true for later activity instances in the same process.
     */
    static boolean has_initialized_completely = false;

    /**
     * A back key-down offers the press to these handlers in list order, and the first one
     * returning true consumes it.
     */
    public ArrayList<TfBackButtonHandler> back_button_handlers_ =
    		new ArrayList<TfBackButtonHandler>();
		
	/**
	 * Before onCreate has run, both copied fields are null.
	 */
	static TfInfo createInfo() {
		TfInfo info = new TfInfo();
		info.activity_ = main_activity;
		info.layout_ = layout_;
		return info;
	}
	
    /**
     * Installs a process-wide default handler that logs and swallows exceptions from threads whose
     * names start with "AdWorker". Any other exception goes to whichever handler was installed
     * before; that handler is captured once, at install time.
     */
    private void fixBadGooglePlayServicesAdWorkerThread()
    {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                if (thread.getName().startsWith("AdWorker"))
                {
                    Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
                }
                else
                {
                    // There was no earlier handler, so the exception is rethrown wrapped instead
                    // of being dropped.
                    if (defaultHandler == null)
                    {
                        throw new RuntimeException("No default uncaught exception handler.", ex);
                    }
                    defaultHandler.uncaughtException(thread, ex);

                }
            }
        });
    }
    
    /**
     * The framework calls only onCreate(Bundle), so this overload runs only when code calls it
     * explicitly with the package whose ApplicationInfo locates the assets. JNILib receives the
     * application, context, root and handler before any comOnCreate runs.
     */
    protected void onCreate(final Bundle icicle, String package_name)
	{
	    // Special optimization for game applications on
	    // Android Gingerbread 2.3 and above, allowing the
	    // orientation to change 180 degrees for games that
	    // in principle are either landscape or portrait.
        if ("sensorportrait".toLowerCase().equals("sensorlandscape") &&
        	android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
        {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        if ("sensorportrait".toLowerCase().equals("sensorportrait") &&
            	android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
        {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        // Set before any component is built, because components such as TfGooglePlayServiceAPI
        // read main_activity while they are being created.
        main_activity = this;
        
        fixBadGooglePlayServicesAdWorkerThread();
	     
	    Log.w(TAG, "onCreate " + this);
	    super.onCreate(icicle);
	     
	    JNILib.app = getApplication(); 
	    JNILib.context = getApplicationContext();
	     
	    JNILib.setPackageName(getPackageName());
	    PackageManager pm = getApplication().getPackageManager();
	    ApplicationInfo ai;
	    
        try
		{
			// The lookup uses the caller-supplied name, not getPackageName(). Failure aborts
			// startup, because JNIView is constructed from this ApplicationInfo.
			ai = pm.getApplicationInfo(package_name, 0);
		}
        catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
	    
	    // The view is built on the application context rather than the activity, and keeps the
	    // screen on while it is shown.
	    mView = new JNIView(getApplication(), ai);
	    mView.setKeepScreenOn(true);

	    RelativeLayout layout = new RelativeLayout(getApplication());
		// Turning clipping off lets child views draw outside their own bounds and the layout's
		// padding.
		layout.setClipChildren(false);
		layout.setClipToPadding(false);

	    layout_ = layout;
	    layout.addView(mView);
		setContentView(layout);
		JNILib.root = layout;
		
		JNILib.main_handler = main_handler;
		
		// Build our list of components
	    
	    mComponents.clear();
	    // The static list is cleared first, so an activity created again in the same process does
	    // not register every component twice.
	    mComponents.add(new TfAskRating());        
	    mComponents.add(new TfGameAnalytics());
	    mComponents.add(new TfAddShortcut());
	    mComponents.add(new TfSharing());
	    mComponents.add(new TfFacebook());
	    mComponents.add(new TfBaseComponent());
	    mComponents.add(new TfFileSystem());
	    mComponents.add(new TfGooglePlayServiceAPI());
	    mComponents.add(new TfOnesignal());
	    mComponents.add(new IapManager());
	    mComponents.add(new TfAppsflyer());
	    mComponents.add(new TfFlurryAnalytics());
	    mComponents.add(new TfMusicPlayer());
	    mComponents.add(new TfHeyzapAds());
	    mComponents.add(new TfTrackingReceiver());
	    mComponents.add(new TfNotificationCreator());
	    
	    // Create ("onCreate") all the components and initialize them
	    
	    TfInfo info = createInfo();

	    for (TfComponent c : mComponents) {
	    	c.comOnCreate(info);
	    }
	    
	    Log.w(TAG, "all components created and initialized " + this);
	}
     
    /**
     * super runs first. Components and native teardown run only for the current activity; a
     * superseded instance leaves the shared components running.
     */
    @Override     
    protected void onDestroy()
	{      
	    Log.w(TAG, "onDestroy " + this);
	    
	    super.onDestroy();

	    if (main_activity == this) {
	    
	    	TfInfo info = createInfo();
	    	
	    	for (TfComponent c : mComponents) {
	    		c.comOnDestroy(info);
	    	}
	    	
	    	JNILib.onDestroy();
	    }
	    else
	    	Log.w(TAG, "*** Wrong activity calling onDestroy " + this);
	}
     
    /**
     * Not gated on main_activity. Native code hears about the start before any component does.
     */
    @Override
	protected void onStart()
	{
	    Log.w(TAG, "onStart " + this);
	    super.onStart();
	    
	    JNILib.onStart();

	    TfInfo info = createInfo();
    	
    	for (TfComponent c : mComponents) {
    		c.comOnStart(info);
    	}
	    
	    Log.w(TAG, "end onStart");
	}
    
    /**
     * Only the first press counts; repeats and other keys go to super. Tracking is started so that
     * onKeyUp can check isTracking. If a back handler consumes the press, tracking is not started,
     * so the matching key-up sends nothing to native code.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean ret = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK &&
        	event.getRepeatCount() == 0)
        {
        	boolean has_handled = false;
        	
	        for (TfBackButtonHandler h : back_button_handlers_) {
	        	if (h.cbOnBackPressed()) {
	        		has_handled = true;
	        		break;
	        	}
	        }
	        
	        if (has_handled) {
	        	ret = true; // Swallow event
	        	return ret;
	        }
	        
	        ret = true;
	        
	        if (!has_handled) {
	        	event.startTracking();
	        	Log.w(TAG, "keycode_back down");
	        }
        } 
        else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
        {
        	ret = true; 	
        	event.startTracking();
        	Log.w(TAG, "keycode_menu down");
        } 
        else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
        {
        	ret = true;
        	event.startTracking();
        	Log.w(TAG, "keycode_search down");
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
        {
        	ret = true;
        	event.startTracking();
        	Log.w(TAG, "keycode_home down");
        }
        else
        	ret = super.onKeyDown(keyCode, event);
        
        return ret;
    }
    
    /**
     * Only tracked, uncancelled releases reach native code: back sends -2, menu sends -1, search
     * sends -3. Home is consumed but sends nothing. Holding JNILib.inputLock serializes keyPress
     * with other users of that lock.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        
        synchronized (JNILib.inputLock) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
	        {
	        	Log.w(TAG, "keycode_back up");
	        	JNILib.keyPress(-2);
	        	ret = true;
	        } 
	        else if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking() && !event.isCanceled())
	        {
	        	Log.w(TAG, "keycode_menu up");
	        	JNILib.keyPress(-1);
	        	ret = true;
	        } 
	        else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.isTracking() && !event.isCanceled())
	        {
	        	Log.w(TAG, "keycode_search up");
	        	JNILib.keyPress(-3);
	        	ret = true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_HOME && event.isTracking() && !event.isCanceled())
	        {
	        	Log.w(TAG, "keycode_home up! **********************************************************************");
	        	ret = true;
	        }
        }
        
        if (!ret)
        	ret = super.onKeyUp(keyCode, event);
        
        return ret;
    }
	    
    
    /**
     * Like onStart, this runs for any instance and tells native code before the components.
     */
    @Override
    protected void onRestart()
	{
    	Log.w(TAG, "onRestart " + this);
	    super.onRestart();                    

	    JNILib.onRestart();
	    TfInfo info = createInfo();
    	
    	for (TfComponent c : mComponents) {
    		c.comOnRestart(info);
    	}
	}
    
    /**
     * mView.onResume runs for every instance. For example: at launch the first onResume skips
     * JNILib.onResume and sets the flag; the app is backgrounded and onPause runs; on return the
     * next onResume calls JNILib.onResume.
     */
    @Override
	protected void onResume()
	{                                                                    
	    Log.w(TAG, "onResume " + this);
	    super.onResume();           
	    
	    mView.onResume();
	    
	    if (main_activity == this)
	    {
	    	if (has_initialized_completely) {
	    		Log.w(TAG, "*** Calling JNILib.onResume!");
		    	JNILib.onResume();
		    	Log.w(TAG, "*** Done calling JNILib.onResume!");
	    	}
	    	else {
	    		// This is the first time the app runs, so don't call
	    		// JNILib.onResume at once, instead wait for a call
	    		// to onPause and then that.
	    		Log.w(TAG, "*** Not calling JNILib.onResume, this is the first time for this application.");
	    		has_initialized_completely = true;
	    	}
	    	
	    	TfInfo info = createInfo();
	    	
	    	for (TfComponent c : mComponents) {
	    		c.comOnResume(info);
	    	}
	    }
	    else
	    	Log.w(TAG, "*** Wrong activity calling onResume " + this);
	}
    
    /**
     * Offers the result to each component in list order. The first one that returns true ends the
     * chain, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    	
    	TfInfo info = createInfo();
    	
    	for (TfComponent c : mComponents) {
    		if (c.comHandleActivityResult(info, requestCode, resultCode, data))
    			return;
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * JNILib.onPause is queued onto the view's event thread, and this thread spins on BusyPollFlag
	 * until that runnable marks it. Native pause therefore finishes before the components pause
	 * and before mView.onPause.
	 */
	@Override
	protected void onPause() {
		Log.w(TAG, "onPause " + this);

		if (main_activity == this) {
			final BusyPollFlag bflag = new BusyPollFlag();
			
			mView.queueEvent(new Runnable() {
				public void run() {
			        JNILib.onPause();
			        bflag.mark();
				}
			});
			
			while (!bflag.is_ready());
	        
			TfInfo info = createInfo();
	    	
	    	for (TfComponent c : mComponents) {
	    		c.comOnPause(info);
	    	}
		}
		else
	    	Log.w(TAG, "*** Wrong activity calling onResume " + this);

		// These run for every instance, and only after native pause has completed.
		mView.onPause();
		super.onPause();
	}
     
    /**
     * Components stop before native code, the reverse of onStart's order. super runs last for
     * every instance.
     */
    @Override
	protected void onStop()
	{                  
	    Log.w(TAG, "onStop " + this);	    
	    
	    if (main_activity == this) {
	    
	    	TfInfo info = createInfo();
	    	
	    	for (TfComponent c : mComponents) {
	    		c.comOnStop(info);
	    	}
	    	
		    JNILib.onStop();
	    }
	    else
	    	Log.w(TAG, "*** Wrong activity calling onStop " + this);
	    
	    super.onStop();
	}
    
    /**
     * Only logs the new orientation, language and country; no view or native state is rebuilt
     * here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "Configuration has changed!");
        Log.w(TAG, "Orientation is now " + newConfig.orientation);
        Log.w(TAG, "Language code is " + newConfig.locale.getLanguage());
        Log.w(TAG, "Country code is " + newConfig.locale.getCountry());
    }
    
    /**
     * Tries the secure ANDROID_ID first and accepts it unless it equals one specific excluded
     * value. If that fails, it falls back to TelephonyManager.getDeviceId; otherwise it returns
     * the empty string. Exceptions are swallowed so the next source can be tried, for example when
     * JNILib.context is not yet set or the ID is null. The result is returned as-is, with no
     * hashing.
     */
    public static String getAnyDeviceIdHash() {
    	String ret = "";
  	
    	if (ret.length() == 0) {
	    	// See if we can get an Android ID first.
	    	
	    	// Give this a try, first
	    	try {
				String r = Settings.Secure.getString(JNILib.context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (!r.equals("9774d56d682e549c"))
					ret = r;
	    	}
	    	catch (Exception ex) {
	    		;
	    	}
    	}
    	
    	// Reached when the Android ID was missing, excluded or threw. getDeviceId needs the
    	// phone-state permission, and a SecurityException ends up in the catch below.
    	if (ret.length() == 0) {
    		// Try for the phone now, catching runtime exceptions...
    		
	    	try {
	    		TelephonyManager tm = 
	    				(TelephonyManager)JNILib.context.getSystemService(Context.TELEPHONY_SERVICE);
	    		
	    		ret = tm.getDeviceId();
	    	}
	    	catch (Exception ex) {    		
	    		;
	    	}
    	}
    	
    	return ret;
    }
}
