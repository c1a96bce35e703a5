/*
 * Downloads an APK over HTTP on a new thread and then opens the system package installer on it.
 * UpdateAPP returns at once, any failure, from a non-200 answer to a write error, is only logged,
 * and the installer opens only after the whole body is written and both streams are closed.
 */
package com.game.dragonball;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	// Downloads url into path under the url's last path segment, then opens the installer on it.
	public void UpdateAPP(final String url, final String path) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.e("UpdateManager", url + " " + conn.getResponseCode());
						return;
					}
					new File(path).mkdirs();
					File apk = new File(path, url.substring(url.lastIndexOf('/') + 1));
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Without a new task, starting an activity from a context that is not an
					// activity fails.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
