// Stand-in for Chartboost's CBImpressionActivity (the ad screen): a plain Activity.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
