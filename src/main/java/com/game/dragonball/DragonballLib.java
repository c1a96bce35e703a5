/*
 * Connects the GL render thread to the native engine. Loading the class loads the "dragonball"
 * library, each surface size change calls init with the new size, and each frame calls step, so
 * init has run before the first step.
 */
package com.game.dragonball;

import android.opengl.GLSurfaceView;
import android.os.Environment;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DragonballLib implements GLSurfaceView.Renderer {

	static {
		System.loadLibrary("dragonball");
	}

	public static native void init(int width, int height);

	public static native void step();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		init(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		step();
	}

	// 下载内容的存放目录
	public static String getContentDownloadPath() {
		return Environment.getExternalStorageDirectory() + "/" + DragonballActivity.GetInstance().getPackageName() + "/";
	}
}
