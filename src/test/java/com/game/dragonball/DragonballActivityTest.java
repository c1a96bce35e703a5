/*
 * Robolectric tests that drive DragonballActivity as the engine would: the launch through
 * SplashActivity, text entry, the web view, device facts, platform login and pay, the back-key
 * dialog, APK download and the server message service. launch must run first in each test, since
 * it fills controller, and serve starts a local HTTP server that stopServer shuts after each test.
 * Work posted to the main looper runs only when idle is called, so calls are followed by idle
 * before asserting, and background threads are waited for with sleeps.
 */
package com.game.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.game.net.DragonballService;
import com.sun.net.httpserver.HttpServer;
import com.torlenor.fairytail.DK.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The test plays the engine's part: it calls the activity's public methods and reads what reached
// the engine stand-in from its log. No test destroys DragonballActivity: onDestroy ends the process.
@RunWith(RobolectricTestRunner.class)
public class DragonballActivityTest {
	/**
	 * The shadow WebView only records this URL, and nothing serves it.
	 */
	static final String PAGE = "http://localhost/notice.html";

	ActivityController<DragonballActivity> controller;
	HttpServer server;
	/**
	 * The handler thread writes this, and the test reads it after waiting for the notifications.
	 */
	String query;

	@After
	public void stopServer() {
		// Only tests that called serve have a server to stop.
		if (server != null) {
			server.stop(0);
		}
	}

	// From the launcher: SplashActivity, then the activity it starts.
	DragonballActivity launch() {
		// setup runs create, start and resume, so SplashActivity has already asked for
		// DragonballActivity by the next line.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertSame(splash, SplashActivity.GetInstance());
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Building from the recorded intent gives DragonballActivity the same intent a real launch
		// would.
		controller = Robolectric.buildActivity(DragonballActivity.class, next).setup();
		assertSame(controller.get(), DragonballActivity.GetInstance());
		return controller.get();
	}

	static void idle() {
		// This runs every task posted to the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastEngineCall() {
		// Engine calls are read from log lines under the tag "dragonball", so the newest line is
		// the last call. The result is null when nothing was logged.
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("dragonball");
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).msg;
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	// Serves body at /game.apk and 404 elsewhere, keeping the last query.
	int serve(final String body) throws Exception {
		// Port 0 lets the system choose a free port, which is returned for the tests to build URLs
		// from.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] bytes = body.getBytes("UTF-8");
			// Any path ending in missing.apk gets 404 with no body (length -1), and every other
			// path, not only /game.apk, gets body with 200.
			boolean found = !exchange.getRequestURI().getPath().endsWith("missing.apk");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
			exchange.getResponseBody().write(found ? bytes : new byte[0]);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	// Waits up to tries tenths of a second for an activity to be started.
	static Intent nextStartedActivity(int tries) throws InterruptedException {
		// idle runs first in each round so that tasks posted to the main looper can run. For
		// example, 20 tries wait about two seconds and 100 about ten.
		for (int i = 0; i < tries; i++) {
			idle();
			Intent intent = app().getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void start() {
		// Clearing this first lets the later assertion prove that this launch called
		// DkPlatform.init.
		DkPlatform.settings = null;
		DragonballActivity activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mView, content.getChildAt(0));
		assertSame(content, activity.webView.getParent());
		assertSame(content, activity.editText.getParent());
		assertNotNull(DkPlatform.settings);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		controller.pause().resume();

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// After a landscape request, a configuration change is expected to bring portrait back.
		activity.onConfigurationChanged(new Configuration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void offlineStartAsksForNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the activity must ask for one and not start the platform, so
		// settings stays null.
		shadowOf(cm).setActiveNetworkInfo(null);
		DkPlatform.settings = null;
		DragonballActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络未连接,请先设置网络", shadowOf(dialog).getMessage().toString());
		assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNull(DkPlatform.settings);
		// The negative button, not the positive "设置" one, is expected to finish the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lowStorageToastShowsIcon() {
		launch().needMoreMemory();
		idle();
		Toast toast = ShadowToast.getLatestToast();
		LinearLayout row = (LinearLayout) toast.getView();
		ImageView icon = (ImageView) row.getChildAt(0);
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("存储空间不足，请先清理SD卡 或ROM存储空间", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(Gravity.CENTER, toast.getGravity());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
	}

	@Test
	public void textEntryKeepsWeightedLength() {
		DragonballActivity activity = launch();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The text "名字" already has weight 4 of the limit of 6.
		activity.OpenInputIME("名字", 6);
		idle();
		assertEquals("名字", activity.editText.getText().toString());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Appending "abc" keeps a and b (4 + 1 + 1 = 6) and drops c. The engine gets the kept text
		// and its weighted length, 6.
		activity.editText.getText().append("abc");
		assertEquals("名字ab", activity.editText.getText().toString());
		assertEquals("appInputSucceed 名字ab 6", lastEngineCall());
		// With no room left, "d" is refused whole.
		activity.editText.getText().append("d");
		assertEquals("名字ab", activity.editText.getText().toString());
		// Replacing 名 with "c名" leaves room 6 − 4 = 2 beside "字ab", so c (1) fits and 名 (2) does
		// not, which gives "c字ab".
		activity.editText.getText().replace(0, 1, "c名");
		assertEquals("c字ab", activity.editText.getText().toString());

		activity.CloseInputIME();
		idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// Opened again, each edit still reaches the engine once.
		activity.OpenInputIME("ab", 6);
		idle();
		int calls = ShadowLog.getLogsForTag("dragonball").size();
		activity.editText.getText().append("c");
		// Exactly one new log line is expected for one edit, and "abc" weighs 3.
		assertEquals(calls + 1, ShadowLog.getLogsForTag("dragonball").size());
		assertEquals("appInputSucceed abc 3", lastEngineCall());
	}

	@Test
	public void webViewPlacedWhenLoaded() {
		DragonballActivity activity = launch();
		// The expected margins read the arguments as left, top, width and height: 60 and 100 with
		// 600 by 800 leave right and bottom margins of width − 660 and height − 900.
		activity.CreateWebView(60, 100, 600, 800, PAGE);
		idle();
		assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
		// The shadow WebView loads nothing, so progress 100 is fed by hand before the placement is
		// checked.
		shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.webView.getLayoutParams();
		assertEquals(Arrays.asList(60, 100, (int) activity.width - 660, (int) activity.height - 900),
				Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));

		activity.CloseWebView();
		idle();
		assertEquals(View.GONE, activity.webView.getVisibility());
	}

	@Test
	public void deviceFacts() throws Exception {
		DragonballActivity activity = launch();
		assertEquals("1.0", activity.getAppVersionName());
		assertEquals(Build.MODEL, activity.DeviceDescribeName());
		assertEquals("00000002", activity.getAppChannel());
		File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		// The expected figure follows the host's cpu0 max frequency file: 300 when it reads
		// 1048576 or more, and 100 when it is lower or unreadable. The delta of 0 requires an
		// exact match.
		boolean fast = maxFreq.canRead()
				&& Integer.parseInt(new String(Files.readAllBytes(maxFreq.toPath())).trim()) >= 1048576;
		assertEquals(fast ? 300 : 100, activity.GetRealMemoryAvailable(), 0);
	}

	@Test
	public void playerInfoKept() {
		DragonballActivity activity = launch();
		// Only the strings and Level, VIP and ServerId are asserted; the other numbers are passed
		// and not checked.
		activity.SetPlayerInfo("u1", "7", "player", 12, 3, 6.0, 0, 2, "S2");
		assertEquals(Arrays.asList("u1", "7", "player", "S2"),
				Arrays.asList(activity.strUid, activity.strPlayerId, activity.strPlayerName, activity.strServerName));
		assertEquals(Arrays.asList(12, 3, 2), Arrays.asList(activity.Level, activity.VIP, activity.ServerId));
	}

	@Test
	public void loginAndLogout() throws Exception {
		DragonballActivity activity = launch();
		// An answer of 1021 marks sign-in in DkPlatform, so the later Logout reports true.
		DkPlatform.nextAnswer = new JSONObject().put("state_code", 1021).put("user_name", "player")
				.put("user_id", "u1").put("user_sessionid", "s1");
		activity.Login();
		idle();
		assertEquals(DKContainerActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		// The engine gets the user id and a JSON whose "session" holds the platform's
		// user_sessionid.
		assertEquals("appLoginSucceed u1 {\"user_name\":\"player\",\"user_id\":\"u1\",\"session\":\"s1\"}", lastEngineCall());
		activity.Logout();
		idle();
		assertEquals("appCallBackLogout true", lastEngineCall());

		// With no answer set, DkPlatform refuses the login with 1106, which must show the cancel
		// toast.
		activity.Login();
		idle();
		assertEquals("取消登录，请重新登陆", ShadowToast.getTextOfLatestToast());

		activity.CreateWebView(0, 0, 10, 10, PAGE);
		// An answer of 1004 while the web view is open must hide it and restart the engine with
		// two empty strings, which are logged as "onRestart  ".
		DkPlatform.nextAnswer = new JSONObject().put("state_code", 1004);
		activity.Login();
		idle();
		assertEquals("登录失效，请重新登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.webView.getVisibility());
		assertEquals("onRestart  ", lastEngineCall());
	}

	@Test
	public void payOpensPayCentre() throws Exception {
		DragonballActivity activity = launch();
		// With no answer set, the pay is refused with -1, which must reach the engine along with
		// the order id "A001".
		activity.pay(0, "A001", 30, "p1", 2000, "1", "player", "s1", "u1", "token", PAGE);
		idle();
		Intent intent = app().getNextStartedActivity();
		assertEquals(DKPaycenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList("30", "月卡", "A001", "2000diamond"), Arrays.asList(intent.getStringExtra("cp_amount"),
				intent.getStringExtra("cp_gamebi_name"), intent.getStringExtra("cp_order_id"), intent.getStringExtra("cp_pay_desc")));
		assertEquals("appPaySucceed -1 A001", lastEngineCall());

		// State 0 from the platform is expected to reach the engine as 1.
		DkPlatform.nextAnswer = new JSONObject().put("state_code", 0);
		activity.pay(0, "A002", 30, "p1", 2000, "1", "player", "s1", "u1", "token", PAGE);
		idle();
		assertEquals("appPaySucceed 1 A002", lastEngineCall());
	}

	@Test
	public void floatingWindowRestartsGame() {
		DragonballActivity activity = launch();
		// Both floating-window states must close the web view and restart the engine. Clearing the
		// log first makes the restart the call that is checked.
		for (int state : new int[] {2005, 1004}) {
			activity.CreateWebView(0, 0, 10, 10, PAGE);
			idle();
			ShadowLog.clear();
			DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":" + state + "}");
			idle();
			assertEquals(View.GONE, activity.webView.getVisibility());
			assertEquals("onRestart  ", lastEngineCall());
		}
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		DragonballActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要退出游戏吗?", shadowOf(dialog).getTitle().toString());
		// The negative answer keeps the game running: the dialog closes and the activity does not
		// finish.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Quitting is expected to reach DkPlatform.destroy, which clears settings.
		assertNull(DkPlatform.settings);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openUrlDownloadsAndInstalls() throws Exception {
		int port = serve("apk bytes");
		DragonballActivity activity = launch();
		File folder = new File(DragonballLib.getContentDownloadPath());
		activity.OpenURL("http://127.0.0.1:" + port + "/missing.apk");
		// The 404 must open no installer and leave no file behind after about two seconds of
		// waiting.
		assertNull(nextStartedActivity(20));
		assertFalse(new File(folder, "missing.apk").exists());

		activity.OpenURL("http://127.0.0.1:" + port + "/game.apk");
		// This allows up to ten seconds for the download thread to write the file and start the
		// installer.
		Intent intent = nextStartedActivity(100);
		File apk = new File(folder, "game.apk");
		assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void serverHandOffShowsMessages() throws Exception {
		int port = serve("first message\n\nsecond message\n");
		DragonballActivity activity = launch();
		// Message.txt is written inside this folder, so the folder is made first.
		new File("/data/data/" + activity.getPackageName()).mkdirs();
		activity.SetServerIPandUID("127.0.0.1:" + port, "k1");
		// The file holds one value per line, in the order DragonballService reads them: server,
		// key, then app version.
		assertEquals(Arrays.asList("127.0.0.1:" + port, "k1", "1.0"),
				Files.readAllLines(new File("/data/data/" + activity.getPackageName() + "/Message.txt").toPath()));
		Intent intent = app().getNextStartedService();
		assertEquals(DragonballService.class.getName(), intent.getComponent().getClassName());

		// onStartCommand schedules a fetch at once on the timer's thread, and the loop waits up to
		// ten seconds for two notifications.
		ServiceController<DragonballService> service = Robolectric.buildService(DragonballService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("session=k1&version=1.0", query);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The answer has three lines, and the empty one is skipped, so two notifications are
		// expected.
		assertEquals(2, shown.size());
		assertEquals("first message", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("second message", shown.get(1).extras.getString(Notification.EXTRA_TEXT));
		// Destroying the service cancels the timer, so no later scheduled fetch starts after the
		// test.
		service.destroy();
	}
}
