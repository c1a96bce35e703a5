// Stand-in for the platform SDK's callback type, which no registry serves.
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String paramString);
}
