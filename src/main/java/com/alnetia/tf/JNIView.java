package com.alnetia.tf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view that native code draws in. Its renderer hands native code the APK path when the
 * surface is created, the size when it changes, and a step each frame.
 */
public class JNIView extends GLSurfaceView
{
	public JNIView(Application app, final ApplicationInfo ai) {
		super(app);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				JNILib.init(ai.sourceDir);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				JNILib.resize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				synchronized (JNILib.inputLock) {
					JNILib.step();
				}
			}
		});
	}
}
