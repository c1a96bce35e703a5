// Stand-in for the platform SDK's sign-in and billing service, which no registry serves and which
// is not rebuilt. Login and pay are refused unless a test's own call sets the next answer.
package com.duoku.platform;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.json.JSONObject;

public class DkPlatform {
	// Set by init, cleared by destroy.
	public static DkPlatformSettings settings;
	// Where the SDK's floating window would send its state.
	public static IDKSDKCallBack suspendWindowCallBack;
	// The answer to the next invokeActivity, set by a test; null answers a refusal.
	public static JSONObject nextAnswer;
	static boolean signedIn;

	public static void init(Context context, DkPlatformSettings appInfo) {
		settings = appInfo;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callBack) {
		context.startActivity(intent);
		JSONObject answer = nextAnswer;
		nextAnswer = null;
		if (answer == null) {
			// Login (1001) is cancelled with 1106, pay (2001) left unpaid with -1.
			int refusal = intent.getIntExtra("function_code", 0) == 1001 ? 1106 : -1;
			answer = new JSONObject(Collections.singletonMap("state_code", refusal));
		}
		if (answer.optInt("state_code") == 1021) {
			signedIn = true;
		}
		callBack.onResponse(answer.toString());
	}

	public static boolean doDKUserLogout() {
		boolean wasSignedIn = signedIn;
		signedIn = false;
		return wasSignedIn;
	}

	public static void destroy(Context context) {
		settings = null;
	}
}
