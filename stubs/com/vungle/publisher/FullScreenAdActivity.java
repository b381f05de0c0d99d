// Stand-in for Vungle's FullScreenAdActivity (the ad screen): a plain Activity.
package com.vungle.publisher;

import android.app.Activity;

public class FullScreenAdActivity extends Activity {
}
