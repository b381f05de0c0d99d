/*
 * Shows a crash screen and, when the launching intent carries report text under "REPORT_CONTENT",
 * posts it as JSON through the application's request queue. Success and failure go to separate
 * listener objects. CrashReportFinishListener is scheduled on the text view 3000 ms after
 * creation.
 */
package com.fenbevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.net.DeviceHeaderJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        String errorString = getIntent().getStringExtra("REPORT_CONTENT");
        // A missing extra skips the network request, but the screen and the delayed task still
        // run.
        if (errorString != null) {
            submitErrorReport(errorString);
        }
        TextView textView = (TextView) findViewById(R.id.textView);
        // Posting through the view runs the task on the UI thread once the delay has passed.
        textView.postDelayed(new CrashReportFinishListener(this), 3000);
    }

    private void submitErrorReport(String errorString) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("reportContent", errorString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // 1 = POST
        DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(1,
                "https://api.backend.example/v3/utils/submitAndroidError",
                requestJson,
                new CrashReportResponseListener(this),
                new SendReportErrorListener(this));
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the activity.
     */
    public void sendReport(View view){
        finish();
    }

}
