/*
 * Runnable that, when run, finishes the crash report activity it was built with, closing that
 * screen.
 */
package com.fenbevex.android;

class CrashReportFinishListener implements Runnable {
    final CrashReportActivity activity;

    CrashReportFinishListener(CrashReportActivity crashReportActivity) {
        activity = crashReportActivity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
