// Stand-in for the platform SDK's settings, which no registry serves.
package com.duoku.platform;

public class DkPlatformSettings {
	public enum GameCategory { ONLINE_Game }

	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	GameCategory category;
	String appid;
	String appkey;
	int orient;

	public void setGameCategory(GameCategory category) {
		this.category = category;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}
}
