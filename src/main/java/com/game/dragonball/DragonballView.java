/*
 * The OpenGL ES 2 view that hosts the engine and renders through DragonballLib; its native methods
 * carry input text and the login, restart, logout and payment results from Java to the engine.
 */
package com.game.dragonball;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class DragonballView extends GLSurfaceView {

	public DragonballView(Context context) {
		super(context);
		// This must come before setRenderer, since GLSurfaceView refuses a client version once a
		// renderer is set.
		setEGLContextClientVersion(2);
		// Creating the renderer loads the engine's library before any native call below.
		setRenderer(new DragonballLib());
	}

	public native void appInputSucceed(String text, int len);

	public native void appLoginSucceed(String userId, String info);

	public native void onRestart(String a, String b);

	public native void appCallBackLogout(boolean logout);

	public native void appPaySucceed(int state, String serial);
}
