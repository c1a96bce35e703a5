/*
 * Delegates to the normal shadow makeText, then sets a TextView holding the same text as the
 * toast's view, so getView on a text toast returns a view and not null.
 */
package com.game.dragonball;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

// Gives a text toast its text view, as a device does at the manifest's target SDK.
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
