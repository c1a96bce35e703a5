// Stand-in for the platform SDK's pay centre, which no registry serves.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
