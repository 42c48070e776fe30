package com.calrono.www.testmodule;

import android.app.Activity;

/**
 * The test screen that FORADS.displayTestView opens where androidx is absent: the screen's fragments
 * and lists need androidx, so this one is an empty screen.
 */
public class ActivityTest extends Activity {
}
