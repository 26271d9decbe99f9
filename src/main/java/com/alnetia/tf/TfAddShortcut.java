/*
 * Places a launcher shortcut to the host activity the first time the app starts. comOnCreate
 * stores the TfInfo in static fields and reads a boolean flag from the private "TfPrefs"
 * preferences. If the flag is unset, it broadcasts the launcher INSTALL_SHORTCUT intent and then
 * commits the flag, so later starts skip the broadcast. All other lifecycle hooks do nothing, and
 * activity results are never claimed.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.animocabrands.google.hipstersheep.R;

public class TfAddShortcut implements TfComponent 
{
	static TfAddShortcut instance_;
	static TfInfo info_;
	
	public TfAddShortcut() 
	{
		
	}
	
	/**
	 * The shortcut relaunches the running activity's class with ACTION_MAIN and takes its name and
	 * icon from app resources. Setting "duplicate" to false asks the launcher not to add a second
	 * copy.
	 */
	private void addShortcut()
	{
		Context ctxt = info_.activity_.getApplicationContext();
	     //Adding shortcut for MainActivity 
	     //on Home screen
	     Intent shortcutIntent = new Intent(ctxt,
	    		 info_.activity_.getClass());
	     
	     shortcutIntent.setAction(Intent.ACTION_MAIN);
	
	     Intent addIntent = new Intent();
	     
	     addIntent
	    .putExtra("duplicate", false);
	     
	     addIntent
	    .putExtra(Intent.EXTRA_SHORTCUT_INTENT,
	     shortcutIntent);
	     
	     addIntent
	    .putExtra(Intent.EXTRA_SHORTCUT_NAME,
	    ctxt.getString(R.string.app_name));
	     
	     addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
	     Intent.ShortcutIconResource.fromContext(
	     ctxt, R.drawable.icon));
	
	     addIntent
	    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	
	     ctxt.sendBroadcast(addIntent);
	}
	
	private void maybeAddShortcut()
	{
		SharedPreferences appPreferences = info_.activity_.getApplicationContext().getSharedPreferences("TfPrefs", Context.MODE_PRIVATE);
		String key = "TfIsAppInstalled";
		boolean isAppInstalled = appPreferences.getBoolean(key, false);
		
		// The flag is set once the broadcast has been sent, whether or not a launcher acted on it,
		// and commit writes it synchronously.
		if (isAppInstalled == false)
		{
			addShortcut();
			SharedPreferences.Editor editor = appPreferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}
	}
	
	@Override
	public void comOnCreate(TfInfo info) {
		instance_ = this;
		info_ = info;
		maybeAddShortcut();
	}
	
	@Override
	public void comOnStart(TfInfo info) {

	}
	
	@Override
	public void comOnStop(TfInfo info) {

	}
	
	@Override
	public void comOnResume(TfInfo info) {

	}
	
	@Override
	public void comOnRestart(TfInfo info) {

	}
	
	@Override
	public void comOnPause(TfInfo info) {

	}
	
	@Override
	public void comOnDestroy(TfInfo info) {

	}
	
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		
		return false;
	}
}
