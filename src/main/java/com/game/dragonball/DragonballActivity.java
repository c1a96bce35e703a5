/*
 * Hosts the game's DragonballView as a fullscreen portrait activity and links it to Android UI,
 * the DkPlatform SDK and device queries. Public entry points such as Login, pay, CreateWebView and
 * OpenInputIME store their arguments in fields and post a numbered message to myHandler. Its
 * handleMessage switches on msg.what on the main thread to show or hide a web view, a hidden text
 * field with the soft keyboard, a toast or SDK screens. Results return to the game through mView
 * callbacks such as appLoginSucceed, appPaySucceed and appInputSucceed. onCreate must run first,
 * since it sets the static instance, builds the views, initializes the SDK and creates the handler
 * last.
 */
package com.game.dragonball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.game.analyze.CpuManager;
import com.game.net.DragonballService;
import com.torlenor.fairytail.DK.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single running activity, reachable from elsewhere through the static GetInstance.
 */
public class DragonballActivity extends Activity  {
	/**
	 * Set in onCreate and returned by GetInstance; it is null until the first onCreate, and a
	 * later onCreate replaces it.
	 */
	static protected DragonballActivity mInstance;
	/**
	 * Filled from getAssets() in onCreate; null before then.
	 */
	public static AssetManager mAssetManager;

	/**
	 * Screen size in pixels; onCreate replaces these defaults with the display metrics, and they
	 * turn the web view's rectangle into margins.
	 */
	float width = 1024;
	float height = 768;

	/**
	 * Assigned at the end of onCreate on the main thread; each posting method below dereferences
	 * it, so those methods need onCreate to have finished.
	 */
	Handler myHandler = null;

    /**
     * Both are in megabytes and are filled in onCreate; GetRealMemoryAvailable compares them with
     * 150 and 1024.
     */
    long availMem = 1024;
    long totalMem = 1024;

	WebView webView;
	Context context;

	public static DragonballActivity GetInstance() {
		return mInstance;
	}

	DragonballView mView;
	
	/**
	 * Web view rectangle in screen pixels, stored by CreateWebView and applied as margins once the
	 * page reaches 100 percent.
	 */
	int X = 0;
	int Y = 0;
	int W = 0;
	int H = 0;
	String URL = null;
	
	/**
	 * Set by OpenURL and read when message 9999 hands it to UpdateManager.
	 */
	String update_url = "";
	
		/**
		 * Order data stored by pay() and read later by sdkPay; SetPlayerInfo also overwrites
		 * strPlayerId, strPlayerName and strUid.
		 */
		double Time = 0;            
		String strSerial = null; 
		double Price = 0;              
		String strProductID = null;    
		int ProductNum = 0;          
		String strPlayerId = null;     
		String strPlayerName = null;   
		String strServerId = null;    
		String strUid = null;            
		String strAccessToken = null;
		String strServerURL = null; 
		
		/**
		 * Written only by SetPlayerInfo.
		 */
		int Level = 0;
		int VIP = 0;
		int ServerId = 0;
		String strServerName = null;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		mInstance = this;
        
        // Total memory comes from /proc/meminfo and available memory from ActivityManager, both
        // before any view is built.
        getTotalRamMemory();
        getAvailRamMemory();

		// 获取应用程序的上下文对象
		context = getApplicationContext();

		webView = new WebView(this);

        
		mView = new DragonballView(getApplication());

        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mView);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mAssetManager = getAssets();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		mView.setKeepScreenOn(true);
		
        
		// One zero-size params object is shared by the web view and the text field, so both start
		// with no visible area; message 2 later gives the web view its own params.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, 0);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);
		GetInstance().getWindow().addContentView(webView, params);
		
		editText = new EditText(mInstance); //创建Edittext
		editText.setLayoutParams(params);
		GetInstance().getWindow().addContentView(editText, params); //把EditText添加到窗体中
		// Brought in front of the game view so that it can take focus and keyboard input.
		editText.bringToFront();
		
		// 透明白色
		editText.setBackgroundColor(0x00FFFFFF);
		// Alpha 0 on both background and text hides the field; typed text reaches the game only
		// through the TextWatcher installed by message 100.
		editText.setTextColor(0x00FFFFFF);
		editText.setPadding(0, 0, 0, 0);
		
        // Runs before myHandler exists; its suspend-window callback posts through myHandler, so it
        // relies on responses arriving after onCreate returns.
        sdkInit();
		

		// Dispatches on msg.what: 0 storage toast, 2 show web view, 1 hide it, 100 open text
		// input, 101 hide keyboard, 1000 to 7000 SDK actions, 9999 app update. Other codes fall
		// through to super.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					Toast toast = Toast.makeText(
							DragonballActivity.this,
							"存储空间不足，请先清理SD卡 或ROM存储空间",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					View toastView = toast.getView();
					// The toast's own view is placed after the launcher icon in a LinearLayout,
					// which is horizontal by default, so the icon shows left of the message.
					ImageView image = new ImageView(DragonballActivity.this);
					image.setImageResource(R.drawable.ic_launcher);
					LinearLayout ll = new LinearLayout(DragonballActivity.this);
					ll.addView(image);
					ll.addView(toastView);
					toast.setView(ll);
					toast.show();
				} else if (msg.what == 2) {
					
					webView.loadUrl(URL);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
					// Until loading completes, the right and bottom margins equal the whole screen
					// size, leaving the view no room, so a half-loaded page is not shown in its
					// final place.
					params.setMargins(0, 0, (int)width, (int)height);
					webView.setLayoutParams(params);
					webView.setVisibility(View.VISIBLE);
					// Each message 2 installs a fresh WebChromeClient that replaces the previous
					// one.
					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onProgressChanged(WebView view, int newProgress) {
							if (newProgress == 100) {
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
								// Converts the rectangle into margins. On a 720x1280 screen with
								// X=60, Y=100, W=600, H=800, the margins are left 60, top 100,
								// right 720-60-600=60 and bottom 1280-100-800=380.
								params.setMargins(X, Y, (int)width-X-W, (int)height-Y-H);
								webView.setLayoutParams(params);
								// Both views are invalidated so the game view redraws around the
								// resized web view.
								webView.postInvalidate();
								mView.postInvalidate();
							}
							super.onProgressChanged(view, newProgress);
						}
					});
				} else if (msg.what == 1) {
					// Passing true also clears disk-cached files before the view is hidden, so the
					// next page load cannot reuse them.
					webView.clearCache(true);
					webView.setVisibility(View.GONE);
					webView.postInvalidate();
					mView.postInvalidate();
				} else if(msg.what == 100){
					// edit_name and edit_len are read when this message runs, so if OpenInputIME
					// is called twice first, the later values win.
					editText.setFocusable(true);
					editText.setText(edit_name);
					
					CharSequence text = editText.getText();
			        
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						// Puts the cursor after the prefilled name so that typing appends to it.
						Selection.setSelection(spanText, text.length());
					}
			        
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					
					editText.setTextSize(edit_len);
					
					InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        
					inputManager.showSoftInput(editText, 0);
					
					AdnNameLengthFilter lengthFilter = new AdnNameLengthFilter();
					// edit_len is the maximum handed to AdnNameLengthFilter; setTextSize above
					// receives the same value.
					lengthFilter.setMaxLen(edit_len);
					InputFilter[] filters = {lengthFilter};
					editText.setFilters(filters);
					
					// The watcher of the last open is replaced, and the new one reports the whole
					// current text with its weighted length after each edit.
					editText.removeTextChangedListener(inputWatcher);
					editText.addTextChangedListener(inputWatcher = new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
						}

						@Override
						public void afterTextChanged(Editable s) {
							
							// After each edit the full text and its weighted length go to
							// mView.appInputSucceed; for "ab中" the weight is 1+1+2=4.
							int len = countChinese(editText.getText().toString());
							
							mView.appInputSucceed(editText.getText().toString(), len);
						}

						// True for CJK ideographs, CJK symbols and punctuation, general
						// punctuation and half/fullwidth forms; any other char, ASCII included,
						// counts once.
						private final boolean isChinese(char c) {
							Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

							if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
								return true;
							} else if (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
								return true;
							} else if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
								return true;
							} else if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
								return true;
							} else if (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
								return true;
							} else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
								return true;
							}
							return false;
						}
						
						// 中文字符按两个长度计算
						private int countChinese(String strName) {
							int count = 0;
						    char[] ch = strName.toCharArray();
						    // Counts UTF-16 chars, so a character outside the BMP is two surrogate
						    // chars, which fall in no listed block and count 1 each.
						    for (int i = 0; i < ch.length; i++) {
						        char c = ch[i];
						        if (isChinese(c)) {
						            count++;
						        }
						        count++;
						    }
						    return count;
						}
					});
					
				} else if(msg.what == 101){
					// Hides the keyboard through mView's window token, the window that the hidden
					// field was added to.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
				} else if(msg.what == 1000){
					sdkLogin();
                } else if(msg.what == 1100){
                	sdkQuickLogin();
                } else if(msg.what == 2000){
                	sdkLogout();
                } else if(msg.what == 3000){
                	sdkPay();
                } else if(msg.what == 4000){
                	sdkOpenCenter();
                } else if(msg.what == 5000){
                	sdkBindAccount();
                } else if(msg.what == 6000){
                	sdkShare();
                } else if(msg.what == 7000){
                	sdkFriend();
                } else if(msg.what == 9999){ 
					UpdateManager update = new UpdateManager(DragonballActivity.mInstance);
					// The update uses the URL saved by OpenURL together with DragonballLib's
					// content download path.
					update.UpdateAPP(update_url, DragonballLib.getContentDownloadPath());
                }
				super.handleMessage(msg);
			}
		};
		
		
	}
	
	public void needMoreMemory()
	{
		// Posts code 0, which shows the storage toast on the main thread.
		Message message = new Message();
		message.what = 0;
		myHandler.sendMessage(message);
	}

    //获取当前可用内存，单位为MB。  
    public void getAvailRamMemory() {  
          
        // MemoryInfo.availMem is in bytes, so dividing twice by 1024 gives whole megabytes; for
        // example, 1610612736 bytes gives 1536.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);  
        availMem = mi.availMem/1024/1024;
        Log.d("GetFreeMem", "" + availMem);
    }

    public void getTotalRamMemory() {
        try {
            String path = "/proc/meminfo";
            // Only the first line is read, in the form "MemTotal:  2048000 kB"; splitting on
            // whitespace makes fields[1] "2048000", and totalMem becomes 2048000/1024 = 2000.
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            String line = br.readLine();
            String[] fields = line.split("\\s+");
            for (String num : fields) {
                // Logs each field, using the whole line as the log tag.
                Log.i(line, num + "/t");
            }
            totalMem = Integer.valueOf(fields[1]).intValue();
            totalMem /= 1024;
            // Only IOException is caught; when it is thrown, totalMem keeps its earlier value,
            // 1024 by default.
            br.close();
        } catch (IOException e)
        {}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The switch has only a default branch, so every configuration change requests portrait
		// again, whatever the current orientation.
		switch (getRequestedOrientation()) {
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	@SuppressLint("SdCardPath")
	public void SetServerIPandUID(String strServerIP, String strSessionKey) {
		
		// The file sits in the app's private data directory, /data/data/<package>/Message.txt.
		File f = new File("/data/data/"+mInstance.getPackageName()+"/Message.txt");
        BufferedWriter bufferedWriter;
         try {
             if (!f.exists()) {    
                 f.createNewFile();
              } 
         // FileWriter without append truncates the file, so it holds the three lines of the latest
         // call: server IP, session key and app version.
         bufferedWriter = new BufferedWriter(new FileWriter(f));
         bufferedWriter.write(strServerIP);
         bufferedWriter.newLine();
         bufferedWriter.write(strSessionKey);
         bufferedWriter.newLine();
         bufferedWriter.write(mInstance.getAppVersionName());//appVersion
         bufferedWriter.newLine();
         bufferedWriter.close();
	     } catch (Exception e) {
             e.printStackTrace();
	     }
         
    	  // The service starts even when writing failed, because the catch only prints the stack
    	  // trace.
    	  startService( new Intent( this, DragonballService.class ));
	}

	String edit_name;
	int edit_len;
	EditText editText;
	TextWatcher inputWatcher;
	
	public void OpenInputIME(String name, int len){
		edit_name = name;
		edit_len = len;
		Message message = new Message();
        message.what = 100;
        myHandler.sendMessage(message);
	}
	
	public void CloseInputIME(){
		Message message = new Message();
        message.what = 101;
        myHandler.sendMessage(message);
	}
	
	/**
	 * The rectangle and URL are stored before posting so that message 2 can read them on the main
	 * thread.
	 */
	public void CreateWebView(int x, int y, int w, int h, String url) {

		X = x;
		Y = y;
		W = w;
		H = h;
		URL = url;
		
		Message message = new Message();
        message.what = 2;
        myHandler.sendMessage(message);
	}

	public void CloseWebView() {
		
		Message message = new Message();
        message.what = 1;
        myHandler.sendMessage(message);
	}
	
	public String getAppVersionName() {
		// Starts as "", so the method returns "" both when versionName is null or empty and when
		// the package lookup throws.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	public String DeviceDescribeName()
    {
        Log.e("DeviceDescribeName", Build.MODEL);
        return Build.MODEL;
        
    }

	public double GetRealMemoryAvailable()
	{
        // Only getMaxCpuFreq's result is used; the other CpuManager calls run but their results
        // are discarded.
        CpuManager.getCpuName();
        
        String MaxCpuFreq = CpuManager.getMaxCpuFreq();
        CpuManager.getMinCpuFreq();
        CpuManager.getCurCpuFreq();
        
        // Integer division by 1024 twice: "1500000" gives 1464, then 1, so maxcpu is 1; "900000"
        // gives 878, then 0.
        int maxcpu = (Integer.valueOf(MaxCpuFreq) / 1024)/1024;
        
        // Returns 300 only with maxcpu of at least 1 and either 1024 MB total or 150 MB available;
        // with maxcpu 1 and totalMem 2000 it returns 300, and with maxcpu 0 it returns 100
        // whatever the memory.
        if(maxcpu >= 1 && (totalMem >= 1024 || availMem >= 150))
        {
            return 300;
        }
                
		return 100;
	}
	
	public void OpenURL(String url){

		update_url = url;
		
		Message message = new Message();
        message.what = 9999;
        myHandler.sendMessage(message);
	}
	
	public void Logout(){
		Message message = new Message();
        message.what = 2000;
        myHandler.sendMessage(message);
	}
	
	public void Login(){
		Message message = new Message();
        message.what = 1000;
        myHandler.sendMessage(message);
	}
	
	public void QuickLogin(){
		Message message = new Message();
        message.what = 1100;
        myHandler.sendMessage(message);
	}
	
	public void OpenCenter(){
		Message message = new Message();
        message.what = 4000;
        myHandler.sendMessage(message);
	}
	
	public void BindAccount(){
		Message message = new Message();
        message.what = 5000;
        myHandler.sendMessage(message);
	}
	
	public void Share(){
		Message message = new Message();
        message.what = 6000;
        myHandler.sendMessage(message);
	}
	
	public void Friend(){
		Message message = new Message();
        message.what = 7000;
        myHandler.sendMessage(message);
	}
	
	/**
	 * rmb and createtime are accepted but not stored; uid, id and name share fields that pay()
	 * also writes.
	 */
	public void SetPlayerInfo(String uid, String id, String name, int level, int vip, double rmb, double createtime, int serverid, String servername){
		
		strUid = uid;
		strPlayerId = id;
		strPlayerName = name;
        Level = level;
        VIP = vip;
        ServerId = serverid;
        strServerName = servername;
	}
	
	public void pay(double time,            //下单时间.
			String serial,      //流水号
			double money,              //金额
			String proID,       //商品ID
			int proNum,         //数量
			String playerId,    //玩家id
			String playerName,  //玩家昵称
			String serverId,    //服务器ID
			String uid,         //玩家账户id
			String accessToken, //用户accessToken
			String url           //回调地址
		){
		
		// Every argument is copied into fields because sdkPay runs later, on the main thread, and
		// reads them from there.
		Time = time;            
		strSerial = serial; 
		Price = money;              
		strProductID = proID;         
		ProductNum = proNum;          
		strPlayerId = playerId;     
		strPlayerName = playerName;   
		strServerId = serverId;    
		strUid = uid;            
		strAccessToken = accessToken;
		strServerURL = url; 
		
		Message message = new Message();
        message.what = 3000;
        myHandler.sendMessage(message);
	}

	/**
	 * Returns true when APNUtil reports a network. Otherwise it shows a non-cancelable dialog and
	 * returns false at once without waiting; both buttons finish this activity, and the positive
	 * one first opens system settings.
	 */
	public boolean checkNetwork(){  
		  
		boolean flag = false;
		 
	    if(!APNUtil.isNetworkAvailable(DragonballActivity.this)){
	    	AlertDialog.Builder ab = new AlertDialog.Builder(this);
	    	ab.setMessage("网络未连接,请先设置网络");
	        ab.setCancelable(false);
	        ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                Intent intent = new Intent("android.settings.SETTINGS");
	                DragonballActivity.this.startActivity(intent);
	                DragonballActivity.this.finish();
	            }
	        });
	        ab.setNegativeButton("退出",
	        	new DialogInterface.OnClickListener(){
	        		 @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    DragonballActivity.this.finish();
		                }
	        	});
	         ab.show(); 
	    }else{
	    	flag = true;
	    }
	    
	    return flag;
	 }
	
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle to the game view so it can pause and resume alongside the
		// activity.
		mView.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		splashActivityFinish();
		
		// Ends the whole process once the splash activity has been finished.
		System.exit(0);

	}
	
	 public void splashActivityFinish() {
	        if (SplashActivity.GetInstance() !=null) {
	            SplashActivity.GetInstance().finish();
	        }
	    }
	 
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        // A repeat count of zero means holding Back opens only one dialog.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	            AlertDialog isExit = new AlertDialog.Builder(this).create();
	            isExit.setTitle("您确定要退出游戏吗?");
	           
	            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    switch (which) {
	                        case AlertDialog.BUTTON_POSITIVE:
	                        	// The SDK is destroyed before finish, and onDestroy then exits the
	                        	// process.
	                        	DkPlatform.destroy(mInstance);
	                        	DragonballActivity.this.finish();
	                            break;
	                        case AlertDialog.BUTTON_NEGATIVE:
	                            isExit.cancel();
	                            break;
	                        default:
	                            break;
	                    }
	                }
	            };

	            isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
	            isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
	            isExit.show();
	        }
	        // Returns false for every key, Back included, after the dialog is shown.
	        return false;
	    }
	
	//获取渠道号
	public String getAppChannel(){
		return "00000002";
	}
	
	
	public void sdkInit() {

        // Without a network the SDK is not initialized, and the dialog from checkNetwork ends the
        // activity either way.
        if(checkNetwork()){
        	
    	DkPlatformSettings appInfo = new DkPlatformSettings();
        appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game); 
        appInfo.setAppid("YOUR_APP_ID");
        appInfo.setAppkey("YOUR_APP_KEY");
        appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
        DkPlatform.init(this, appInfo);

        
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			
			@Override
			public void onResponse(String paramString) {
				// Stays 0 if the response fails to parse, so neither branch runs.
				int _stateCode = 0;
				try {
					JSONObject object = new JSONObject(paramString);
					_stateCode = object.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Codes 2005 and 1004 take the same path: the two close calls only post messages,
				// so the web view and keyboard close after this callback, and the game view
				// restarts with empty strings.
				if (_stateCode == 2005) {
					CloseWebView();
	                CloseInputIME();
	                mView.onRestart("", ""); 
				} else if(_stateCode ==1004) {
					CloseWebView();
	                CloseInputIME();
	                mView.onRestart("", ""); 
				}
			}
		});
	}
	
	}

	/**
	 * 
	 * 启动登录界面
	 * 
	 */
	
	public void sdkLogin() {
		
		DkPlatform.invokeActivity(this, getLoginIntent(), new
				IDKSDKCallBack() {
		            
		            @Override
		            public void onResponse(String paramString) { 
		            	
		            	// These keep null and 0 when parsing fails before reaching them; if
		            	// state_code parses but a later key is missing, the state is kept with
		            	// nulls after it.
		            	String _userName = null;
                        String _userId = null; 
                        String _userSessionId = null;
		            	int _loginState = 0;
		            	
		            	try {
		                	 
		                	 JSONObject jsonObj = new JSONObject(paramString);
		                	 _loginState = jsonObj.getInt("state_code");
		                     _userName = jsonObj.getString("user_name");
		                     _userId = jsonObj.getString("user_id");
		                     _userSessionId = jsonObj
		                             .getString("user_sessionid");
		                     
		                 } catch (JSONException e) {
		                     e.printStackTrace();
		                 }

		                 if (1021 == _loginState) {
		                     //登录成功
		                     JSONObject obj = new JSONObject();
		                     try {
		                         obj.put("user_name", _userName);
		                         obj.put("user_id", _userId);
		                         obj.put("session", _userSessionId);
		                     } catch (JSONException e) {
		                         e.printStackTrace();
		                     }
		                     mView.appLoginSucceed(_userId, obj.toString());
		                 } else if (1106 == _loginState) {
		                     //取消登录
		                     Toast.makeText(mInstance, "取消登录，请重新登陆", Toast.LENGTH_LONG).show();
		                 } else if (1004 == _loginState) {
		                     //登录失效
		                     Toast.makeText(mInstance, "登录失效，请重新登陆", Toast.LENGTH_LONG).show();
		                     // These two only post messages, so they take effect after this
		                     // callback returns.
		                     CloseWebView();
		                     CloseInputIME();
		                     mView.onRestart("", ""); 
		                 }
		            	
		            }
		});
	}
	
	
	/**
	 * 启动登录Intent
	 */
	public Intent getLoginIntent() {

        Bundle bundle = new Bundle();
        // DKContainerActivity receives function_code 1001 in the intent's extras.
        bundle.putInt("function_code", 1001);
        Intent intent = new Intent(this, DKContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
	}
	
	
	public void sdkQuickLogin() {
	}
	

	public void sdkLogout() {

		// Passes the SDK's logout result straight to the game view.
		mView.appCallBackLogout(DkPlatform.doDKUserLogout());
	}

	
	
	/**
	 * sdk充值接口，直接调用此接口，会弹出充值界面。
	 * 
	 */
	public void sdkPay() {
		// des1 becomes the pay description, so ProductNum 300 gives "300diamond"; des becomes the
		// currency name passed as strGamebiName.
		String des1 = "" + ProductNum + "diamond";
		String des = "钻石";
		// The cast truncates Price, so 29.9 matches no case and keeps the default label; case 30
		// splits on ProductNum, picking "月卡" above 1000 and the 300 label otherwise.
		switch((int)Price)
		{
		case 10:
			des = "100钻石"; break;
		case 30:
			if(ProductNum > 1000){
				des = "月卡"; break;
			} else {
				des = "300钻石"; break;
			}
		case 100:
			des = "1000钻石"; break;
		case 200:
			des = "2000钻石"; break;
		case 500:
			des = "5000钻石"; break;
		case 1000:
			des = "10000钻石"; break;
		case 98:
			des = "黄金月卡"; break;
		}
        // The amount is the truncated price, and the exchange ratio is fixed at 1.
        DkPlatform.invokeActivity(this, getRechargeIntent((int)Price, 1,des, strSerial, des1),
        		new IDKSDKCallBack(){
                    @Override
                    public void onResponse(String paramString) {
                        try {
                            JSONObject jsonObject = new JSONObject(paramString);
                            int mStateCode = jsonObject.getInt("state_code");
                            // 0 maps to appPaySucceed(1, ...) and -1 to appPaySucceed(-1, ...);
                            // any other code or a parse failure reports nothing. strSerial is read
                            // when the callback runs, so a pay() call in between changes the
                            // serial reported.
                            if (mStateCode==0) {
                            	mView.appPaySucceed(1, strSerial);
                            }else if (mStateCode==-1) {
                            	mView.appPaySucceed(-1, strSerial);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
        });
    }

		/**
		 * sdk充值接口，参数详解
		 * @param amount 	 充值人民币数量 cp_amount
		 * @param exchangeRatio 充值比例 cp_exchange_ratio
		 * @param strGamebiName 平台币名字 cp_gamebi_name
		 * @param strOrderId  游戏产生订单号 cp_order_id
		 * @param strPayDesc  充值描述 cp_pay_desc
		 * @return 充值Intent
		 */
	private Intent getRechargeIntent(int amount, int exchangeRatio, String strGamebiName, String strOrderId, String strPayDesc) {
		Bundle bundle = new Bundle();
       
        // Numbers are sent as strings; function_code 2001 and the five cp_ extras go to
        // DKPaycenterActivity.
        bundle.putInt("function_code", 2001);
        bundle.putString("cp_amount", amount+"");
        bundle.putString("cp_exchange_ratio", exchangeRatio+"");
        bundle.putString("cp_order_id", strOrderId);
        bundle.putString("cp_pay_desc", strPayDesc);
        bundle.putString("cp_gamebi_name", strGamebiName);

        Intent intent = new Intent(this, DKPaycenterActivity.class);
        intent.putExtras(bundle);
        return intent;
	}
	
	
	public void sdkOpenCenter() {
    }
	
	
	public void sdkBindAccount() {
    }
	
	
	public void sdkShare() {
    }
	
	
	public void sdkFriend() {
    }
	
}
