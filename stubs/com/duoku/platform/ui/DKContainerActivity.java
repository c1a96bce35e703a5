// Stand-in for the platform SDK's login screen, which no registry serves.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
