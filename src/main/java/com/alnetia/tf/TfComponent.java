package com.alnetia.tf;

import android.content.Intent;

/**
 * A part of the game that TfActivity creates in onCreate and hands every lifecycle event to, in
 * list order.
 */
public interface TfComponent
{
	void comOnCreate(TfInfo info);

	void comOnStart(TfInfo info);

	void comOnStop(TfInfo info);

	void comOnResume(TfInfo info);

	void comOnRestart(TfInfo info);

	void comOnPause(TfInfo info);

	void comOnDestroy(TfInfo info);

	/**
	 * Returns true when this component consumes the result.
	 */
	boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data);
}
