package com.animocabrands.google.hipstersheep;

import android.os.Bundle;

import com.alnetia.tf.TfActivity;

/**
 * The launcher activity: starts TfActivity with this app's package.
 */
public class MainActivity extends TfActivity
{
	@Override
	protected void onCreate(Bundle icicle)
	{
		onCreate(icicle, getPackageName());
	}
}
