/*
 * Gives every TfComponent hook an empty default, so a subclass overrides only the events it needs.
 */
package com.alnetia.tf;

import android.content.Intent;

/**
 * A component whose hooks do nothing.
 */
public class TfBaseComponent implements TfComponent
{
	public void comOnCreate(TfInfo info) {}

	public void comOnStart(TfInfo info) {}

	public void comOnStop(TfInfo info) {}

	public void comOnResume(TfInfo info) {}

	public void comOnRestart(TfInfo info) {}

	public void comOnPause(TfInfo info) {}

	public void comOnDestroy(TfInfo info) {}

	/**
	 * Returning false leaves the activity result unconsumed by this component.
	 */
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
