package com.alnetia.tf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * The native engine's entry points, and the statics that TfActivity sets for it.
 */
public class JNILib
{
	static {
		System.loadLibrary("tf");
	}

	public static Application app;
	public static Context context;
	public static RelativeLayout root;
	public static Handler main_handler;

	/** Held while native code is handed input or a frame, so the two never overlap. */
	public static final Object inputLock = new Object();

	public static native void setPackageName(String name);

	public static native void onStart();

	public static native void onStop();

	public static native void onPause();

	public static native void onResume();

	public static native void onRestart();

	public static native void onDestroy();

	public static native void keyPress(int key);

	public static native void init(String apkPath);

	public static native void resize(int width, int height);

	public static native void step();
}
