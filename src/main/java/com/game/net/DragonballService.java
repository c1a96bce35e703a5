/*
 * A started service that every ten minutes, from the moment it starts, reads a server address,
 * session and version from Message.txt, asks that server for messages and posts each non-empty
 * answer line as its own notification. Each onStartCommand cancels the previous timer and makes a
 * new one, so repeated starts do not add polls, and START_STICKY asks the system to recreate the
 * service if it is killed.
 */
package com.game.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.torlenor.fairytail.DK.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

// Fetches the player's messages from the game server that DragonballActivity.SetServerIPandUID
// wrote into Message.txt, and shows each as a notification.
public class DragonballService extends Service {
	/**
	 * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
	 */
	static final long PERIOD = 10 * 60 * 1000;

	Timer timer;
	int notificationId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				fetchMessages();
			}
		}, 0, PERIOD);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This relies on onStartCommand having created the timer.
		timer.cancel();
	}

	void fetchMessages() {
		try {
			// Server address, session key and app version, a line each.
			BufferedReader file = new BufferedReader(new FileReader("/data/data/" + getPackageName() + "/Message.txt"));
			String server = file.readLine();
			String session = file.readLine();
			String version = file.readLine();
			file.close();

			URL url = new URL("http://" + server + "/?session=" + Uri.encode(session) + "&version=" + Uri.encode(version));
			BufferedReader answer = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			for (String line; (line = answer.readLine()) != null;) {
				if (line.length() > 0) {
					Notification n = new Notification.Builder(this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentText(line)
							.build();
					// Increasing ids keep each message as a separate notification instead of
					// replacing the last one. The ids restart at 0 when the service object is
					// recreated.
					nm.notify(notificationId++, n);
				}
			}
			answer.close();
		} catch (Exception e) {
			// A failure, whether a missing file, the network or a bad response, ends only this
			// round, and the timer tries again next period because the exception does not leave
			// run.
			Log.e("DragonballService", "fetch", e);
		}
	}
}
