/*
 * The launch screen shows the app icon full-screen, records itself for GetInstance and starts
 * DragonballActivity at once from onCreate.
 */
package com.game.dragonball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.torlenor.fairytail.DK.R;

public class SplashActivity extends Activity {
	static SplashActivity mInstance;

	public static SplashActivity GetInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This is set before the next activity starts, so GetInstance already returns this screen
		// while DragonballActivity is created.
		mInstance = this;
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.ic_launcher);
		setContentView(image);
		// Stays open underneath; DragonballActivity.onDestroy finishes it.
		startActivity(new Intent(this, DragonballActivity.class));
	}
}
